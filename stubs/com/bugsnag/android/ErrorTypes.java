// Plain stand-in for Bugsnag's error types (not served here).
package com.bugsnag.android;

public class ErrorTypes {
    private boolean unhandledRejections = true;

    public void setUnhandledRejections(boolean unhandledRejections) {
        this.unhandledRejections = unhandledRejections;
    }
}
