/*
 * Stand-in for the SDK's native library (not available here), loaded by TalsecService and
 * ReportSender under its hidden name, which the JVM maps to lib.so. It implements
 * com.zallador.talsec_security.security.Natives plainly: it knows no native names or ids, is never
 * ready, finds nothing in the APKs it is given, and has no network, so a report gets no answer.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_zallador_talsec_1security_security_Natives_a(
        JNIEnv *env, jclass cls, jstring data, jstring endpointUrl, jstring authorizationHeader,
        jstring appiCryptHeader, jstring sslCaBundlePath) {
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_zallador_talsec_1security_security_Natives_nativeNames(
        JNIEnv *env, jclass cls) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

JNIEXPORT jintArray JNICALL Java_com_zallador_talsec_1security_security_Natives_nativeIds(
        JNIEnv *env, jclass cls) {
    return (*env)->NewIntArray(env, 0);
}

JNIEXPORT jboolean JNICALL Java_com_zallador_talsec_1security_security_Natives_isReady(
        JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zallador_talsec_1security_security_Natives_checkApks(
        JNIEnv *env, jclass cls, jobjectArray apks) {
    return JNI_FALSE;
}
