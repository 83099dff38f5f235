/*
 * Declares the native entry points as static native methods, which fail with UnsatisfiedLinkError
 * until the library is loaded. The private constructor prevents instances.
 */
package com.zallador.talsec_security.security;

/**
 * The SDK's native library, which {@code TalsecService} loads.
 */
public final class Natives {
    private Natives() {
    }

    /** Sends a report; returns the server's answer, or null. */
    public static native byte[] a(String data, String endpointUrl, String authorizationHeader,
                                  String appiCryptHeader, String sslCaBundlePath);

    public static native String[] nativeNames();

    public static native int[] nativeIds();

    public static native boolean isReady();

    /**
     * The names of the APKs to check are passed as one array.
     */
    public static native boolean checkApks(String[] apks);
}
