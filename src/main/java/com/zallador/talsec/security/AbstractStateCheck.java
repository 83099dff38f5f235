package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class AbstractStateCheck implements CheckResult {
   public static final String KEY_STATE;
   public final SettingsStore prefs;
   public final ThreatReporter runner;

   static {
      KEY_STATE = StringDecoder.decodeHexString("");
   }

   public AbstractStateCheck(SettingsStore prefs, ThreatReporter runner) {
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

   public void applyResult(boolean passed) {
      this.runner.begin(this.runner.getEnvironment().getStateKey());
      this.storePreference(passed);
      if (!passed) {
         this.runner.reportDetail(this.runner.getEnvironment().getStateKey(), StringDecoder.decodeHexString(""));
      }

   }

   public final void storePreference(boolean passed) {
      this.prefs.setFlag(SecurityFlags.Flag.STATE_RESULT, passed);
   }
}
