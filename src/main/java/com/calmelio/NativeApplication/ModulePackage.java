/*
 * Subclasses pass a constructor reference, and createNativeModules applies it to the context each
 * time it is called, so every call builds a new module. The returned lists are immutable; a
 * factory that returns null gives a list holding null.
 */
package com.calmelio.NativeApplication;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A package that creates one native module and no view managers.
 */
public abstract class ModulePackage implements ReactPackage {
    private final Function<ReactApplicationContext, NativeModule> moduleFactory;

    protected ModulePackage(Function<ReactApplicationContext, NativeModule> moduleFactory) {
        this.moduleFactory = moduleFactory;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(moduleFactory.apply(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
