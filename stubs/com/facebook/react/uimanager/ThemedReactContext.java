// Stand-in for React Native's view managers (react-android is not served here): the context views are created in.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        // Ignores the application context, which React Native's keeps.
        super(base);
    }
}
