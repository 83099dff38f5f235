package com.zallador.talsec_security.security;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device's part that Robolectric leaves out: on a device every installed app carries the
 * certificate it was signed with. This gives the app the certificate in examples/app-cert.der.
 */
public final class HostDevice {
    public static final String CERTIFICATE = "examples/app-cert.der";

    private HostDevice() {
    }

    public static void signApp(Context context) throws IOException {
        Signature[] signatures = {new Signature(Files.readAllBytes(Paths.get(CERTIFICATE)))};
        PackageInfo packageInfo = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        packageInfo.signatures = signatures;
        packageInfo.signingInfo = new SigningInfo();
        shadowOf(packageInfo.signingInfo).setSignatures(signatures);
    }
}
