// Stand-in for React Native's bridge (react-android is not served here): a map passed to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);
}
