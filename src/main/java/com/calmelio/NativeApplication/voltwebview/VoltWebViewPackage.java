/*
 * Gives React Native the VoltWebViewManager view manager and no native modules, the reverse of
 * ModulePackage; each request builds a new manager.
 */
package com.calmelio.NativeApplication.voltwebview;

import com.calmelio.NativeApplication.voltwebclient.VoltWebViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class VoltWebViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new VoltWebViewManager());
    }
}
