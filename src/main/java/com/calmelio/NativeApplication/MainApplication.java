/*
 * Android application entry point that hosts React Native and starts the app's native services. A
 * single ReactNativeHost is built when the object is constructed and handed out through
 * getReactNativeHost. It takes its debug, architecture and Hermes settings from BuildConfig and
 * registers autolinked packages plus the app's own. onCreate runs the startup steps in a fixed
 * order: notification channel, native loader, Branch, Bugsnag, the Expo lifecycle hook and then
 * the AppsFlyer purchase client. Configuration changes are forwarded to Expo after the framework
 * handles them.
 */
package com.calmelio.NativeApplication;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.util.Log;

import cl.json.ShareApplication;

import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.appsflyer.internal.models.InAppPurchaseValidationResult;
import com.appsflyer.internal.models.SubscriptionValidationResult;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.calmelio.NativeApplication.AlertSounds.AlertSoundsManagerPackage;
import com.calmelio.NativeApplication.AppTermination.AppTerminationPackage;
import com.calmelio.NativeApplication.BuildConfigManager.BuildConfigManager;
import com.calmelio.NativeApplication.BuildConfigManager.BuildConfigManagerPackage;
import com.calmelio.NativeApplication.FileUtils.FileUtilsManagerPackage;
import com.calmelio.NativeApplication.HttpCache.HttpCacheManagerPackage;
import com.calmelio.NativeApplication.NativeHealthIntegration.NativeHealthIntegrationManagerPackage;
import com.calmelio.NativeApplication.Notifications.NotificationsPackage;
import com.calmelio.NativeApplication.UserRecordsManager.UserRecordsManagerPackage;
import com.calmelio.NativeApplication.voltwebview.VoltWebViewPackage;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import io.branch.rnbranch.RNBranchModule;

import java.util.List;
import java.util.Map;

public class MainApplication extends Application implements ReactApplication, ShareApplication {

  /**
   * Authority given to the share integration, built from the application id; for this build it is
   * com.calmelio.NativeApplication.provider.
   */
  @Override
  public String getFileProviderAuthority() {
    return BuildConfig.APPLICATION_ID + ".provider";
  }

  /**
   * Built once per application instance; the Expo wrapper surrounds the default host so Expo
   * modules can take part in host setup, while the anonymous subclass supplies the actual
   * settings.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHostWrapper(
        this,
        new DefaultReactNativeHost(this) {
          @Override
          public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
          }

          @SuppressWarnings("UnnecessaryLocalVariable")
          @Override
          protected List<ReactPackage> getPackages() {
            // Autolinked packages come first; modules not covered by autolinking must be appended
            // here or their native modules are never registered with the JavaScript side.
            @SuppressWarnings("UnnecessaryLocalVariable")
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // OUR CUSTOM PACKAGES:
            packages.add(new VoltWebViewPackage());
            packages.add(new BuildConfigManagerPackage());
            packages.add(new UserRecordsManagerPackage());
            packages.add(new HttpCacheManagerPackage());
            packages.add(new AlertSoundsManagerPackage());
            packages.add(new NativeHealthIntegrationManagerPackage());
            packages.add(new NotificationsPackage());
            packages.add(new FileUtilsManagerPackage());
            packages.add(new AppTerminationPackage());
            return packages;
          }

          @Override
          protected String getJSMainModuleName() {
            // Name of the JavaScript entry module the bundle is loaded from.
            return "index";
          }

          @Override
          protected boolean isNewArchEnabled() {
            return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
          }

          @Override
          protected Boolean isHermesEnabled() {
            return BuildConfig.IS_HERMES_ENABLED;
          }
        });

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The channel is created first so that any notification posted later in startup already has a
    // channel to use.
    this.createNotificationChannel();

    // The native library loader must be initialized before any React Native or Hermes native code
    // is loaded.
    SoLoader.init(this, false);
    RNBranchModule.getAutoInstance(this);

    // Settings are loaded from the app's Bugsnag metadata and then adjusted: unhandled promise
    // rejections are not reported, and the release stage is the build-variant label, so reports
    // can be split by variant.
    Configuration bugsnagConfig = Configuration.load(this);
    bugsnagConfig.getEnabledErrorTypes().setUnhandledRejections(false);
    bugsnagConfig.setReleaseStage(BuildConfigManager.getBuildVariantLabel());
    Bugsnag.start(this, bugsnagConfig);

    // Lets Expo modules run their application-create hooks once the app's own services are
    // started.
    ApplicationLifecycleDispatcher.onApplicationCreate(this);

    createPurchaseClient();
  }

  /**
   * Builds an AppsFlyer purchase connector for Google Play that auto-logs subscriptions and in-app
   * purchases against production validation, since sandbox is off. Both listeners only write to
   * the debug log. The client is held only in a local variable, and startObservingTransactions is
   * the only call made on it after build.
   */
  private void createPurchaseClient() {
    PurchaseClient client = new PurchaseClient.Builder(getApplicationContext(), Store.GOOGLE)
      // Enable Subscription auto tracking
      .logSubscriptions(true)
      // Enable auto-tracking
      .autoLogInApps(true)
      // Set the sandbox mode
      .setSandbox(false)
      .setSubscriptionValidationResultListener(new PurchaseClient.SubscriptionPurchaseValidationResultListener() {
        @Override
        public void onResponse(Map<String, ? extends SubscriptionValidationResult> validationResult) {
          // A null result is ignored; otherwise each entry is keyed by subscription ID and logs
          // either the purchase details on success or the failure data.
          if (validationResult == null) return;
          validationResult.forEach((subsId, validationResultData) -> {
            if( validationResultData.getSuccess()) {
              Log.d(ContentValues.TAG, "[PurchaseConnector]: Subscription with ID " + subsId + " was validated successfully");
              Log.d(ContentValues.TAG, validationResultData.getSubscriptionPurchase().toString());
            } else {
              Log.d(ContentValues.TAG, "[PurchaseConnector]: Subscription with ID " + subsId + " wasn't validated successfully");
              Log.d(ContentValues.TAG, validationResultData.getFailureData().toString());
            }
          });
        }

        @Override
        public void onFailure(String error, Throwable cause) {
          // The error text is always logged, and a stack trace is printed only when a cause is
          // supplied.
          Log.d(ContentValues.TAG, "[PurchaseConnector]: Validation fail: " + error);
          if (cause != null) {
            cause.printStackTrace();
          }
        }
      })
      .setInAppValidationResultListener(new PurchaseClient.InAppPurchaseValidationResultListener() {
        @Override
        public void onResponse(Map<String, ? extends InAppPurchaseValidationResult> validationResult) {
          if (validationResult == null) return;
          // In-app results are keyed by purchase token rather than subscription ID; success logs
          // the product purchase and failure logs the failure data.
          validationResult.forEach((purchaseToken, validationResultData) -> {
            if( validationResultData.getSuccess()) {
              Log.d(ContentValues.TAG, "[PurchaseConnector]: Product with Purchase Token " + purchaseToken + " was validated successfully");
              Log.d(ContentValues.TAG, validationResultData.getProductPurchase().toString());
            } else {
              Log.d(ContentValues.TAG, "[PurchaseConnector]: Subscription with Purchase Token " + purchaseToken + " wasn't validated successfully");
              Log.d(ContentValues.TAG, validationResultData.getFailureData().toString());
            }
          });
        }

        @Override
        public void onFailure(String error, Throwable cause) {
          Log.d(ContentValues.TAG, "[PurchaseConnector]: Validation fail: " + error);
          if (cause != null) {
            cause.printStackTrace();
          }
        }
      })
      .build();

    /* Start observing purchase transactions */
    client.startObservingTransactions();
  }

  /**
   * Name, ID and description come from string resources. On Android, creating a channel whose ID
   * already exists updates its name and description but keeps the importance the user or a prior
   * call set, so this is safe to repeat on every launch.
   */
  private void createNotificationChannel() {
    String pushChannelId = this.getString(R.string.push_channel_id);
    String pushChannelName = this.getString(R.string.push_channel_name);
    String pushChannelDescription = this.getString(R.string.push_channel_description);
    int importance = NotificationManager.IMPORTANCE_HIGH;
    NotificationChannel pushChannel = new NotificationChannel(pushChannelId, pushChannelName, importance);

    pushChannel.setDescription(pushChannelDescription);
    NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
    notificationManager.createNotificationChannel(pushChannel);
  }

  @Override
  public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    // The framework handles the change first, then Expo modules are notified with the same
    // configuration.
    super.onConfigurationChanged(newConfig);
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
  }
}
