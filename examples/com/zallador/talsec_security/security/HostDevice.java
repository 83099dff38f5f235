/*
 * Helpers that make Robolectric's package manager and input look like a device's. signApp attaches
 * the certificate read from disk to the app's own package, install registers a minimal package for
 * another app, and touch builds a one-finger down event. They keep no state of their own; each
 * call works on the shadow package manager of the given context. signApp must run before any code
 * reads the app's signatures.
 */
package com.zallador.talsec_security.security;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device's part that Robolectric leaves out: on a device every installed app carries the
 * certificate it was signed with (here examples/app-cert.der), other apps get installed, and the
 * screen delivers touches.
 */
public final class HostDevice {
    /**
     * The path is relative to the process's working directory, so the process must start in the
     * directory that holds examples/.
     */
    public static final String CERTIFICATE = "examples/app-cert.der";

    private HostDevice() {
    }

    public static void signApp(Context context) throws IOException {
        // One array goes to both the legacy signatures field and SigningInfo, so the old and the
        // new signing APIs report the same certificate.
        Signature[] signatures = {new Signature(Files.readAllBytes(Paths.get(CERTIFICATE)))};
        // Changes the package manager's own record of the app instead of installing a new one, so
        // later package queries see the signatures set here.
        PackageInfo packageInfo = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        packageInfo.signatures = signatures;
        packageInfo.signingInfo = new SigningInfo();
        shadowOf(packageInfo.signingInfo).setSignatures(signatures);
    }

    public static PackageInfo install(Context context, String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // sourceDir follows the device's /data/app/<package>/base.apk layout; no file exists at
        // that path.
        packageInfo.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        return packageInfo;
    }

    /**
     * flags becomes the event's flags: 0 gives a plain touch, and FLAG_WINDOW_IS_OBSCURED marks a
     * touch that went through another window. Down time and event time are both now, with one
     * finger pointer at 0,0, precision 1, device 0 and source 0.
     */
    public static MotionEvent touch(int flags) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords()}, 0, 0, 1, 1, 0, 0, 0, flags);
    }
}
