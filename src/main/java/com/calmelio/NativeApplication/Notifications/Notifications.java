/*
 * Forwards a native broadcast about notification permission to the JavaScript side as an event.
 * When the module is built, it registers an anonymous receiver with the app-local
 * LocalBroadcastManager for the action "notificationAuthorizationChanged". Each matching broadcast
 * reads its "authorized" flag, and sendNotificationAuthorizationEvent emits that flag to
 * JavaScript. The receiver stays registered until onCatalystInstanceDestroy removes it.
 */
package com.calmelio.NativeApplication.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class Notifications extends ReactContextBaseJavaModule {

  /**
   * The same receiver instance is used to register and to unregister, so this field must not be
   * reassigned.
   */
  private BroadcastReceiver notificationAuthorizationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an "authorized" extra is reported to JavaScript as false.
        boolean authorized = intent.getBooleanExtra("authorized", false);
        sendNotificationAuthorizationEvent(authorized);
    }
  };

  /**
   * Registration happens here, so broadcasts sent before this module is built are not delivered to
   * it.
   */
  public Notifications(ReactApplicationContext context) {
    super(context);

    // Register to receive the notification authorization change broadcast
    LocalBroadcastManager.getInstance(getReactApplicationContext()).registerReceiver(
      notificationAuthorizationReceiver, new IntentFilter("notificationAuthorizationChanged"));
  }

  @Override
  public void onCatalystInstanceDestroy() {
      super.onCatalystInstanceDestroy();
      // Unregister the receiver when the catalyst instance is destroyed
      LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(notificationAuthorizationReceiver);
  }

  @Override
  public String getName() {
      return "Notifications";
  }

  // Method to send an event to JavaScript
  private void sendNotificationAuthorizationEvent(boolean authorized) {
    // JavaScript listeners subscribe by the event name "remoteNotificationsRegistered", and the
    // payload carries the "authorized" flag.
    ReactApplicationContext reactContext = getReactApplicationContext();
    // A new map is built for each event, so every emission carries only the current flag.
    WritableMap payload = Arguments.createMap();
    payload.putBoolean("authorized", authorized);
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit("remoteNotificationsRegistered", payload);
  }
}
