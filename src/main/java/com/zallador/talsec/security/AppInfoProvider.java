/*
 * Checks and reports read identity, results, events and the signing hash through this one
 * interface. The static helpers read the app's own version from the package manager and return
 * null, rather than throwing, when the package can't be found.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * What the reports and checks know of the app, its install and the device.
 */
public interface AppInfoProvider {
    String getDeviceId();

    DeviceData getDeviceData();

    String getInstallId();

    ThreatResult getThreatResult();

    String getWatcherMail();

    String getSigningHash();

    EventQueue getEventQueue();

    SecurityContext.AppInfo getAppInfo();

    static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getLongVersionCode joins the major and minor version codes into one long; versionCode 42
        // with no major gives "42".
        return info == null ? null : String.valueOf(info.getLongVersionCode());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
