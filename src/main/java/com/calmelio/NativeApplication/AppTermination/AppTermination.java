/*
 * Exposes one JavaScript-callable method that ends the whole app process immediately.
 */
package com.calmelio.NativeApplication.AppTermination;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AppTermination extends ReactContextBaseJavaModule {
    public AppTermination(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "AppTermination";
    }

    @ReactMethod
    public void terminateApp() {
        // Exit status 0 reports normal termination; nothing after this runs and the caller gets no
        // reply.
        System.exit(0);
    }
}
