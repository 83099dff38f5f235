// Stand-in for React Native's bridge (react-android is not served here): marks an interface implemented in JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
