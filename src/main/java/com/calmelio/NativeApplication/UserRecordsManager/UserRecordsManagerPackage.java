/*
 * Gives React Native one native module, UserRecordsManager, built from the React context.
 */
package com.calmelio.NativeApplication.UserRecordsManager;

import com.calmelio.NativeApplication.ModulePackage;

public class UserRecordsManagerPackage extends ModulePackage {
    public UserRecordsManagerPackage() {
        super(UserRecordsManager::new);
    }
}
