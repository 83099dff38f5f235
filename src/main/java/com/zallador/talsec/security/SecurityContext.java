/*
 * Wraps the app Context and builds two derived objects lazily, AppInfo and InstallIdStore, each
 * once under the instance lock and then reused. AppInfo reads the package name, label, APK path,
 * installer and signing hashes in its constructor, so these values are snapshots from the first
 * access. getSignature exposes only the first hash. hashSignatures is shared with FileUtil, so
 * both compare hashes in the same Base64 SHA-256 form.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app as the SDK sees it: its package, signing certificates, installer and install id.
 */
public class SecurityContext {
    public final Context context;
    public AppInfo appInfo;
    public InstallIdStore installIdStore;

    public SecurityContext(Context context) {
        this.context = context;
    }

    /**
     * Because the method is synchronized, the null check and the creation happen as one step, and
     * concurrent first callers all receive the same AppInfo.
     */
    public synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfo(context);
        }
        return appInfo;
    }

    public synchronized InstallIdStore getInstallIdStore() {
        if (installIdStore == null) {
            installIdStore = new InstallIdStore(context);
        }
        return installIdStore;
    }

    public Signature getSignature() {
        String[] signatures = getAppInfo().getSignatures();
        // When no signers could be read the array is empty, which gives a Signature whose hash is
        // null instead of a failure.
        return new Signature(signatures.length > 0 ? signatures[0] : null);
    }

    /**
     * Base64 SHA-256 digests of the given signing certificates.
     */
    public static String[] hashSignatures(android.content.pm.Signature[] signatures) {
        // A null signer array, which readSigners returns when the lookup fails, produces an empty
        // result.
        String[] hashes = new String[signatures == null ? 0 : signatures.length];
        try {
            for (int i = 0; i < hashes.length; i++) {
                // A new MessageDigest is used for each certificate, so no state carries over
                // between digests. NO_WRAP keeps each hash on one line, and a 32-byte digest
                // becomes 44 Base64 characters.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[i].toByteArray());
                hashes[i] = Base64.encodeToString(digest, Base64.NO_WRAP);
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable the whole result is empty, so callers never see a partly
            // filled array with null entries.
            return new String[0];
        }
        return hashes;
    }

    /**
     * The app's signing certificate.
     */
    public static class Signature {
        public final String hash;

        public Signature(String hash) {
            this.hash = hash;
        }

        public String getHash() {
            return hash;
        }
    }

    /**
     * The app's package, label, signing certificate hashes, installer and APK path.
     */
    public static class AppInfo {
        public final String packageName;
        public final String name;
        public final String[] signatures;
        public final String installer;
        public final String source;

        public AppInfo(Context context) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            packageName = context.getPackageName();
            // loadLabel returns a CharSequence, and String.valueOf turns it into a String.
            name = String.valueOf(applicationInfo.loadLabel(pm));
            source = applicationInfo.sourceDir;
            // Only the signers of the current APK contents are hashed, not earlier certificates
            // from a rotation history.
            signatures = hashSignatures(readSigners(pm, packageName));
            installer = readInstaller(pm, packageName);
        }

        private static android.content.pm.Signature[] readSigners(PackageManager pm, String packageName) {
            try {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                // signingInfo can be null; that null then flows into hashSignatures and gives an
                // empty array.
                return info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        private static String readInstaller(PackageManager pm, String packageName) {
            try {
                InstallSourceInfo sourceInfo = pm.getInstallSourceInfo(packageName);
                // The installing package name may be null when no installer is recorded for the
                // app.
                return sourceInfo.getInstallingPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public String[] getSignatures() {
            return signatures;
        }

        public String getInstaller() {
            return installer;
        }

        public String getSource() {
            return source;
        }
    }
}
