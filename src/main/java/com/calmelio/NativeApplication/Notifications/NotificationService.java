/*
 * Reports whether this app may post notifications: each time the system connects the listener or a
 * notification is posted or removed, it reads the current setting and sends it out as a broadcast.
 * Receivers register for the "notificationAuthorizationChanged" action and read the boolean
 * "authorized" extra.
 */
package com.calmelio.NativeApplication.Notifications;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NotificationService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
      super.onListenerConnected();
      checkNotificationAuthorization();
    }
  
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
      super.onNotificationPosted(sbn);
      checkNotificationAuthorization();
    }
  
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
      super.onNotificationRemoved(sbn);
      checkNotificationAuthorization();
    }
  
    /**
     * The broadcast goes out on every call, even when the value has not changed, so receivers can
     * get repeats.
     */
    private void checkNotificationAuthorization() {
      // Check if notifications are enabled in the app settings
      boolean isAuthorized = NotificationManagerCompat.from(this).areNotificationsEnabled();
  
      // Send a broadcast to your React Native module with the updated authorization status
      Intent intent = new Intent("notificationAuthorizationChanged");
      intent.putExtra("authorized", isAuthorized);
      // LocalBroadcastManager delivers only to receivers inside this app's process.
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
  }
