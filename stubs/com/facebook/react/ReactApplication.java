// Stand-in for React Native's ReactApplication (react-android is not served here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
