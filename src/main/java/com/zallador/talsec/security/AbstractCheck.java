/*
 * Base for a blocking check built on EventBuffer. It is active while the runner's root-path check
 * level counts as high, and it stores a boolean outcome under CHECK_RESULT. A subclass runs its
 * probes and passes the DetectionResult to report. report notifies the listener with FLAG, reports
 * the level code and sends the result. It then adds a level-tagged message when any check failed,
 * and a status report when the result is compromised.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class AbstractCheck extends EventBuffer {
   public static final String KEY_PRIMARY;
   public static final String KEY_SECONDARY;
   public static final int FLAG = 32;
   public final SettingsStore prefs;
   public final ThreatReporter runner;

   static {
      KEY_PRIMARY = StringDecoder.decodeHexString("");
      KEY_SECONDARY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   }

   public AbstractCheck(ReportSender sender, SettingsStore prefs, ThreatReporter runner) {
      super(sender);
      this.prefs = prefs;
      this.runner = runner;
   }

   @Override
   public boolean isBlocking() {
      return true;
   }

   @Override
   public boolean isActive() {
      return this.isHighLevel(this.runner.getLevels().getRootPathCheckLevel());
   }

   public void storeResult(boolean triggered) {
      this.prefs.putBoolean(SettingKeys.Key.CHECK_RESULT, triggered);
   }

   public void report(DetectionResult result) {
      this.notifyCallback(this.runner.getListener(), FLAG);
      this.runner.reportCode(this.runner.getLevels().getRootPathCheckLevel());
      this.sendResult(StringDecoder.decodeHexString(""), result);
      // hasFailure and isCompromised are evaluated independently, so neither, one or both of the
      // extra reports can follow a single result.
      if (result.hasFailure()) {
         this.sendWithLevel(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.runner.getLevels().getRootPathCheckLevel());
      }

      if (result.isCompromised()) {
         this.runner.reportStatus(this.runner.getLevels().getRootPathCheckLevel(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }

   }
}
