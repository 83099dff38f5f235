/*
 * Gives React Native one native module, BuildConfigManager, built from the React context.
 */
package com.calmelio.NativeApplication.BuildConfigManager;

import com.calmelio.NativeApplication.ModulePackage;

public class BuildConfigManagerPackage extends ModulePackage {
    public BuildConfigManagerPackage() {
        super(BuildConfigManager::new);
    }
}
