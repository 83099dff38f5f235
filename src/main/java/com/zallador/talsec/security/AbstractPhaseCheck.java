/*
 * Non-blocking counterpart of AbstractCheck, tied to the runner's debug-check flag level. isActive
 * follows isHighLevel of that level. report notifies the listener with FLAG 64, reports the level
 * code and sends the result. It then adds a level-tagged message when any check failed, and a
 * status report when the result is compromised. It holds no settings store, so it persists nothing
 * itself.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class AbstractPhaseCheck extends EventBuffer {
   public static final String KEY_TAG;
   public static final int FLAG = 64;
   public final ThreatReporter runner;

   static {
      KEY_TAG = StringDecoder.decodeHexString("");
   }

   public AbstractPhaseCheck(ReportSender sender, ThreatReporter runner) {
      super(sender);
      this.runner = runner;
   }

   @Override
   public boolean isBlocking() {
      return false;
   }

   @Override
   public boolean isActive() {
      return this.isHighLevel(this.runner.getLevels().getDebugCheckFlagLevel());
   }

   public void report(DetectionResult result) {
      this.notifyCallback(this.runner.getListener(), FLAG);
      this.runner.reportCode(this.runner.getLevels().getDebugCheckFlagLevel());
      this.sendResult(StringDecoder.decodeHexString(""), result);
      if (result.hasFailure()) {
         this.sendWithLevel(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.runner.getLevels().getDebugCheckFlagLevel());
      }

      if (result.isCompromised()) {
         this.runner.reportStatus(this.runner.getLevels().getDebugCheckFlagLevel(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }

   }
}
