/*
 * Process-wide holder of identity and device data that serves AppInfoProvider. The first
 * getInstance call builds it from the device id, a fingerprint, version info wrapped in a
 * ThreatResult, the stored install id, the signature hash and the configured watcher mail. Every
 * later call returns that same object. Each instance creates its own EventQueue in the constructor
 * rather than receiving one.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.RunnerConfig.StringArraySettings;

public class SecurityEnvironment implements AppInfoProvider {
   /**
    * volatile makes the fully constructed object visible to other threads once published, which
    * the double-checked locking in getInstance relies on.
    */
   public static volatile SecurityEnvironment instance;
   public final String installId;
   public final String signingHash;
   public final String deviceId;
   public final ThreatResult identity;
   public final String watcherMail;
   public final DeviceData storage;
   public final EventQueue queue;
   public final SecurityContext.AppInfo appInfo;

   public SecurityEnvironment(String installId, String signingHash, String deviceId, ThreatResult identity, String watcherMail, DeviceData storage,
                              SecurityContext.AppInfo appInfo) {
      this.installId = installId;
      this.signingHash = signingHash;
      this.deviceId = deviceId;
      this.identity = identity;
      this.watcherMail = watcherMail;
      this.storage = storage;
      this.queue = new EventQueue();
      this.appInfo = appInfo;
   }

   // Lazily created singleton with double-checked locking.
   public static SecurityEnvironment getInstance(SecurityContext securityContext, TalsecConfig config, Context context, StringArraySettings settings) {
      // The outer check skips locking once the instance exists. The inner check, under the lock,
      // stops two threads that both saw null from each building an instance.
      if (instance == null) {
         synchronized (SecurityEnvironment.class) {
            if (instance == null) {
               String deviceId = DeviceIdSource.getDeviceId();
               DeviceFingerprint fingerprint = DeviceFingerprint.InstanceHolder.getInstance(context);
               String versionName = AppInfoProvider.getVersionName(context);
               String versionCode = AppInfoProvider.getVersionCode(context);
               ThreatResult threatResult = new ThreatResult(context.getPackageName(), settings, versionName, versionCode);
               InstallIdStore store = securityContext.getInstallIdStore();
               instance = new SecurityEnvironment(store.installId, securityContext.getSignature().getHash(), deviceId, threatResult, config.getWatcherMail(), fingerprint,
                     securityContext.getAppInfo());
            }
         }
      }

      // Later calls ignore their arguments, so a different config, context or settings has no
      // effect after the first successful call.
      return instance;
   }

   @Override
   public String getDeviceId() {
      return this.deviceId;
   }

   @Override
   public DeviceData getDeviceData() {
      return this.storage;
   }

   @Override
   public String getInstallId() {
      return this.installId;
   }

   @Override
   public ThreatResult getThreatResult() {
      return this.identity;
   }

   @Override
   public String getWatcherMail() {
      return this.watcherMail;
   }

   @Override
   public String getSigningHash() {
      return this.signingHash;
   }

   @Override
   public EventQueue getEventQueue() {
      return this.queue;
   }

   @Override
   public SecurityContext.AppInfo getAppInfo() {
      return this.appInfo;
   }
}
