// Plain stand-in for Bugsnag (not served here; an error-reporting service is not rebuilt): start keeps the configuration.
package com.bugsnag.android;

import android.content.Context;

public class Bugsnag {
    private static Configuration configuration;

    public static void start(Context context, Configuration config) {
        configuration = config;
    }
}
