package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class AbstractPhaseCheck extends EventBuffer {
   public static final String KEY_TAG;
   public static final int FLAG_PHASE = 64;
   public final ThreatReporter runner;

   static {
      KEY_TAG = StringDecoder.decodeHexString("");
   }

   public AbstractPhaseCheck(ReportSender sender, ThreatReporter runner) {
      super(sender);
      this.runner = runner;
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public boolean isTriggered() {
      return this.isHighLevel(this.runner.getEnvironment().getPhaseKey());
   }

   public void report(DetectionResult result) {
      this.sendWithLevel(this.runner.getName(), 64);
      this.runner.begin(this.runner.getEnvironment().getPhaseKey());
      this.sendResult(StringDecoder.decodeHexString(""), result);
      if (result.hasFailure()) {
         this.putEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.runner.getEnvironment().getPhaseKey());
      }

      if (result.isCompromised()) {
         this.runner.reportDetail(this.runner.getEnvironment().getPhaseKey(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }

   }
}
