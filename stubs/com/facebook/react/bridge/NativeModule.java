// Stand-in for React Native's bridge (react-android is not served here): what the host knows of a module.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void invalidate();
}
