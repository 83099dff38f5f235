/*
 * Gives React Native one native module, Notifications, built from the React context.
 */
package com.calmelio.NativeApplication.Notifications;

import com.calmelio.NativeApplication.ModulePackage;

public class NotificationsPackage extends ModulePackage {
    public NotificationsPackage() {
        super(Notifications::new);
    }
}
