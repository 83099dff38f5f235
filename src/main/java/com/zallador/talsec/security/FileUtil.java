/*
 * Looks at the file system and the package manager for three findings: an executable found as
 * given or on PATH, signing hashes of the APK file outside an expected set, and a data directory
 * whose name starts with none of the expected package names. Each method returns null in the
 * normal case and a describing value when something is found, so callers can treat non-null as a
 * detection.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Looks at files on the device: executables on the search path, the app's APK and its data directory.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * @return the path of the first name found as a file, taken as it is or in a directory on the
     * search path, or null
     */
    public static String findMatch(Context context, String[] names) {
        String searchPath = System.getenv("PATH");
        // An unset PATH leaves no directories, so only names that work as paths on their own can
        // match. For example, "/sbin:/system/bin" splits on ':' into two directories.
        String[] dirs = searchPath == null ? new String[0] : searchPath.split(File.pathSeparator);
        for (String name : names) {
            // Each name is first tried as given, which may be absolute or relative to the working
            // directory, and then in each directory. Names are tried in array order, and the first
            // hit wins.
            if (new File(name).isFile()) {
                return name;
            }
            for (String dir : dirs) {
                File file = new File(dir, name);
                if (file.isFile()) {
                    return file.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Reads the signing certificates from the app's APK file.
     *
     * @return null when the APK can't be read or all its certificates have expected hashes; else the
     * first unexpected hash (null when the APK carries none) and all hashes found
     */
    public static Pair<String, List<String>> inspectSignatureHashes(Context context, String[] expectedHashes) {
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(
                context.getApplicationInfo().sourceDir, PackageManager.GET_SIGNING_CERTIFICATES);
        if (archive == null || archive.signingInfo == null) {
            return null;
        }
        // These are Base64 SHA-256 digests from SecurityContext.hashSignatures, so expectedHashes
        // must use the same form to match.
        List<String> hashes = Arrays.asList(SecurityContext.hashSignatures(archive.signingInfo.getApkContentsSigners()));
        List<String> expected = Arrays.asList(expectedHashes);
        for (String hash : hashes) {
            // Hashes are checked in signer order, and the first one not in the expected list is
            // returned together with the full list.
            if (!expected.contains(hash)) {
                return new Pair<>(hash, hashes);
            }
        }
        // Getting here means every hash was expected. An APK with no signers gives an empty list,
        // which is reported as a pair with a null first hash instead of a pass. Example: hashes
        // [A, B] with expected [A, B, C] give null, while hashes [] give (null, []).
        return hashes.isEmpty() ? new Pair<>(null, hashes) : null;
    }

    /**
     * @return the app's data directory when its name doesn't begin with one of the expected package
     * names, as in a cloned or virtualized app; else null
     */
    public static String inspectPackageNames(Context context, String[] packageNames) {
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir == null) {
            return null;
        }
        // Only the last path element is compared, and with startsWith, so a name with a suffix
        // still passes. Example: "/data/user/0/org.sample.app" gives "org.sample.app", which
        // matches the expected "org.sample". An empty packageNames array always returns dataDir.
        String dirName = new File(dataDir).getName();
        for (String packageName : packageNames) {
            if (dirName.startsWith(packageName)) {
                return null;
            }
        }
        return dataDir;
    }
}
