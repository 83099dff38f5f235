// Plain stand-in for Bugsnag's configuration (not served here; an error-reporting service is not rebuilt).
package com.bugsnag.android;

import android.content.Context;

public class Configuration {
    private final ErrorTypes enabledErrorTypes = new ErrorTypes();
    private String releaseStage;

    /**
     * Bugsnag reads settings such as the API key from the manifest; this stub reads none.
     */
    public static Configuration load(Context context) {
        return new Configuration();
    }

    public ErrorTypes getEnabledErrorTypes() {
        return enabledErrorTypes;
    }

    public void setReleaseStage(String releaseStage) {
        this.releaseStage = releaseStage;
    }
}
