/*
 * Blocking check that tests a package name and file matches taken from ThreatResult, then reports
 * through AbstractCheck.report. The first field is true when the primary package name starts with
 * an accepted prefix, and it is also stored via storeResult. The second field is true when
 * FileUtil finds no match among the alternative stores, and the third is always true. Unmatched or
 * found values are recorded as string events.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ThreatReporter;

public class RootPathCheck extends AbstractCheck {
   public static final String KEY_PATH;
   public static final String KEY_ALT_PATH;
   public final ThreatResult appInfo;

   static {
      KEY_PATH = StringDecoder.decodeHexString("");
      KEY_ALT_PATH = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   }

   public RootPathCheck(ReportSender sender, SettingsStore prefs, ThreatReporter runner, ThreatResult appInfo) {
      super(sender, prefs, runner);
      this.appInfo = appInfo;
   }

   @Override
   public boolean isBlocking() {
      return true;
   }

   @Override
   public void execute(Context context) {
      this.runDetection(context);
   }

   public final boolean checkSuPaths() {
      return this.isSuPresent(this.appInfo.getPrimaryPackageName());
   }

   public final boolean checkBinaryPresence(Context context) {
      String match = FileUtil.findMatch(context, this.appInfo.getAlternativeStores());
      // A non-null match means something was found. The check then fails and the matching value is
      // kept as an event.
      if (match != null) {
         this.addStringEvent(StringDecoder.decodeHexString(""), match);
         return false;
      }

      return true;
   }

   public void runDetection(Context context) {
      super.report(this.timeTask(() -> {
         boolean pathsOk = this.checkSuPaths();
         // Stored before the second probe runs, so the persisted flag reflects only the prefix
         // test.
         this.storeResult(pathsOk);
         boolean binaryOk = this.checkBinaryPresence(context);
         return new DetectionResult(pathsOk, binaryOk, true);
      }));
   }

   // True when the value starts with one of the known prefixes.
   public final boolean isSuPresent(String value) {
      if (value == null) {
         // A null name is replaced so startsWith below cannot throw.
         value = StringDecoder.decodeHexString("");
      }

      boolean firstMatch = this.matchesPrefix(value, StringDecoder.decodeHexString(""));
      boolean secondMatch = this.matchesPrefix(value, StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      String[] alternativeStores = this.appInfo.getAlternativeStores();
      boolean matched = false;
      boolean listMatch = false;

      // Every store prefix is tested with |= instead of stopping at the first hit.
      for (String store : alternativeStores) {
         listMatch |= this.matchesPrefix(value, store);
      }

      if (secondMatch || firstMatch || listMatch) {
         matched = true;
      }

      if (!matched) {
         this.addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), value);
      }

      return matched;
   }

   public final boolean matchesPrefix(String value, String prefix) {
      return value.startsWith(prefix);
   }
}
