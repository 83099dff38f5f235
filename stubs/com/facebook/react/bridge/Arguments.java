// Stand-in for React Native's bridge (react-android is not served here): factory of the values passed to JavaScript.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
