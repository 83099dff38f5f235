/*
 * Checks whether any current signing certificate's subject contains the debug subject. It records
 * the first such certificate as an event under stateKey and passes the timed result to
 * applyResult. The result passes only when no debug certificate is found.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zallador.talsec_security.security.runner.ThreatReporter;

import java.security.cert.X509Certificate;

/**
 * Tells whether the app is signed with the Android debug certificate.
 */
public class SignatureCheck extends HookCheckTask {
    public static final String DEBUG_SUBJECT = "CN=Android Debug";

    public SignatureCheck(ReportSender sender, SettingsStore store, ThreatReporter runner) {
        super(sender, store, runner);
    }

    @Override
    public void execute(Context context) {
        applyResult(timeTask(() -> new DetectionResult(!isDebugSigned(context), true, true)));
    }

    public final boolean isDebugSigned(Context context) {
        try {
            // A null signingInfo throws here and lands in the catch, just as a certificate that
            // can't be parsed does.
            Signature[] signers = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            for (Signature signer : signers) {
                X509Certificate certificate = SignatureVerifier.parseCertificate(signer);
                // getName returns the RFC 2253 form, such as "CN=Android Debug,O=Android,C=US", so
                // contains matches whatever other attributes follow.
                if (certificate.getSubjectX500Principal().getName().contains(DEBUG_SUBJECT)) {
                    addCertificateEvent(stateKey, certificate);
                    return true;
                }
            }
        } catch (Exception e) {
            // no readable certificate counts as not debug signed
        }
        return false;
    }
}
