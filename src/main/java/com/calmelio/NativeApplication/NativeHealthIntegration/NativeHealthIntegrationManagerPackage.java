/*
 * Gives React Native one native module, NativeHealthIntegrationManager, built from the React
 * context.
 */
package com.calmelio.NativeApplication.NativeHealthIntegration;

import com.calmelio.NativeApplication.ModulePackage;

public class NativeHealthIntegrationManagerPackage extends ModulePackage {
    public NativeHealthIntegrationManagerPackage() {
        super(NativeHealthIntegrationManager::new);
    }
}
