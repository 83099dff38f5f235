// Stand-in for React Native's bridge (react-android is not served here): a module's lifecycle defaults.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void invalidate() {
        onCatalystInstanceDestroy();
    }

    public void onCatalystInstanceDestroy() {
    }
}
