/*
 * Records a pass/fail outcome at the security-status check level. It is neither active nor
 * blocking, so it acts only when a caller invokes applyResult.
 */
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
   public boolean isBlocking() {
      return false;
   }

   @Override
   public boolean isActive() {
      return false;
   }

   /**
    * The level code is reported and the outcome stored under STATE_RESULT on every call; the
    * status report follows only when passed is false.
    */
   public void applyResult(boolean passed) {
      this.runner.reportCode(this.runner.getLevels().getSecurityStatusCheckLevel());
      this.storePreference(passed);
      if (!passed) {
         this.runner.reportStatus(this.runner.getLevels().getSecurityStatusCheckLevel(), StringDecoder.decodeHexString(""));
      }

   }

   public final void storePreference(boolean passed) {
      this.prefs.putBoolean(SettingKeys.Key.STATE_RESULT, passed);
   }
}
