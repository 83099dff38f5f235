/*
 * Stores two booleans through the settings store and reports them at storage-related levels. It is
 * neither active nor blocking, so it acts only when a caller invokes one of its two handlers.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class AbstractToggleCheck implements CheckResult {
   public static final String KEY_ENABLED;
   public static final String KEY_DISABLED;
   public final SettingsStore prefs;
   public final ThreatReporter runner;

   static {
      KEY_ENABLED = StringDecoder.decodeHexString("");
      KEY_DISABLED = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   }

   public AbstractToggleCheck(SettingsStore prefs, ThreatReporter runner) {
      this.prefs = prefs;
      this.runner = runner;
   }

   @Override
   public boolean isBlocking() {
      return false;
   }

   @Override
   public boolean isActive() {
      return false;
   }

   /**
    * Stores the flag under TOGGLE_ENABLED and reports status at the storage-rooted level only when
    * the flag is true. Unlike onDisabled it reports no level code first. The argument is returned
    * unchanged.
    */
   public boolean onEnabled(boolean enabled) {
      this.storeEnabled(enabled);
      if (enabled) {
         this.runner.reportStatus(this.runner.getLevels().getStorageRootedLevel(), StringDecoder.decodeHexString(""));
      }

      return enabled;
   }

   /**
    * Reports the storage-encryption level code first, then stores the flag under TOGGLE_DISABLED.
    * A status report is added only when the flag is false, and the argument is returned unchanged.
    */
   public boolean onDisabled(boolean enabled) {
      this.runner.reportCode(this.runner.getLevels().getStorageEncryptionLevel());
      this.storeDisabled(enabled);
      if (!enabled) {
         this.runner.reportStatus(this.runner.getLevels().getStorageEncryptionLevel(), StringDecoder.decodeHexString(""));
      }

      return enabled;
   }

   public final void storeEnabled(boolean enabled) {
      this.prefs.putBoolean(SettingKeys.Key.TOGGLE_ENABLED, enabled);
   }

   public final void storeDisabled(boolean enabled) {
      this.prefs.putBoolean(SettingKeys.Key.TOGGLE_DISABLED, enabled);
   }
}
