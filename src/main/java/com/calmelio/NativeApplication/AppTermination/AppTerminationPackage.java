/*
 * Gives React Native one native module, AppTermination, built from the React context.
 */
package com.calmelio.NativeApplication.AppTermination;

import com.calmelio.NativeApplication.ModulePackage;

public class AppTerminationPackage extends ModulePackage {
    public AppTerminationPackage() {
        super(AppTermination::new);
    }
}
