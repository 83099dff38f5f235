/*
 * Gives React Native one native module, AlertSoundsManager, built from the React context.
 */
package com.calmelio.NativeApplication.AlertSounds;

import com.calmelio.NativeApplication.ModulePackage;

public class AlertSoundsManagerPackage extends ModulePackage {
    public AlertSoundsManagerPackage() {
        super(AlertSoundsManager::new);
    }
}
