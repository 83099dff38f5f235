/*
 * Gives the app a native library directory before MainApplication.onCreate runs. It creates lib
 * under the data directory and stores its path in ApplicationInfo; mkdirs simply returns false
 * when the directory already exists, so later starts reuse it.
 */
package com.calmelio.NativeApplication;

import java.io.File;

/**
 * MainApplication as Robolectric hosts it. On a device the package manager gives the app a native
 * library directory, which SoLoader reads in onCreate; Robolectric leaves it unset, so the host
 * gives it one under the app's data directory first.
 */
public class HostedMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        File nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib");
        nativeLibraryDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getPath();
        super.onCreate();
    }
}
