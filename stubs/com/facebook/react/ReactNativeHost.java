// Stand-in for React Native's ReactNativeHost (react-android is not served here). It holds the app's
// package list; getReactPackages() is how this stand-in host reads it when it builds the modules.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    protected ReactNativeHost(Application application) {
    }

    public abstract boolean getUseDeveloperSupport();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected abstract List<ReactPackage> getPackages();

    public List<ReactPackage> getReactPackages() {
        return getPackages();
    }
}
