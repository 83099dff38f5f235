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
   public boolean isEnabled() {
      return false;
   }

   @Override
   public boolean isTriggered() {
      return false;
   }

   public boolean onEnabled(boolean enabled) {
      this.storeEnabled(enabled);
      if (enabled) {
         this.runner.reportDetail(this.runner.getEnvironment().getEnabledKey(), StringDecoder.decodeHexString(""));
      }

      return enabled;
   }

   public boolean onDisabled(boolean enabled) {
      this.runner.begin(this.runner.getEnvironment().getDisabledKey());
      this.storeDisabled(enabled);
      if (!enabled) {
         this.runner.reportDetail(this.runner.getEnvironment().getDisabledKey(), StringDecoder.decodeHexString(""));
      }

      return enabled;
   }

   public final void storeEnabled(boolean enabled) {
      this.prefs.setFlag(SecurityFlags.Flag.TOGGLE_ENABLED, enabled);
   }

   public final void storeDisabled(boolean enabled) {
      this.prefs.setFlag(SecurityFlags.Flag.TOGGLE_DISABLED, enabled);
   }
}
