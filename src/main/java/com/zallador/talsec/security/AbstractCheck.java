package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class AbstractCheck extends EventBuffer {
   public static final String KEY_PRIMARY;
   public static final String KEY_SECONDARY;
   public static final int FLAG_VALUE = 32;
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
   public boolean isEnabled() {
      return true;
   }

   @Override
   public boolean isTriggered() {
      return this.isHighLevel(this.runner.getEnvironment().getCheckKey());
   }

   public void storeResult(boolean triggered) {
      this.prefs.setFlag(SecurityFlags.Flag.CHECK_RESULT, triggered);
   }

   public void report(DetectionResult result) {
      this.sendWithLevel(this.runner.getName(), 32);
      this.runner.begin(this.runner.getEnvironment().getCheckKey());
      this.sendResult(StringDecoder.decodeHexString(""), result);
      if (result.hasFailure()) {
         this.putDetail(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.runner.getEnvironment().getCheckKey());
      }

      if (result.isCompromised()) {
         this.runner.reportDetail(this.runner.getEnvironment().getCheckKey(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }

   }
}
