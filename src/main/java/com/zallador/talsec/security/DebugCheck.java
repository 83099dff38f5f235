/*
 * Blocking check that combines several runtime probes into one DetectionResult and hands it to
 * ProtectedRunner.execute. The debuggable-flag, debugger-connection and emulator probes form the
 * first field. The status-file scan forms the second field, and the third is always true. Each
 * positive probe logs a message before returning.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import com.zallador.talsec_security.security.runner.ThreatReporter;

public class DebugCheck extends ProtectedRunner {
   public DebugCheck(ReportSender sender, SettingsStore prefs, ThreatReporter runner) {
      super(sender, prefs, runner);
   }

   @Override
   public boolean isBlocking() {
      return true;
   }

   @Override
   public void execute(Context context) {
      this.runDetection(context);
   }

   public final boolean checkDebuggable(Context context) {
      if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
         this.log(StringDecoder.decodeHexString(""));
         return true;
      }

      return false;
   }

   public final boolean checkEmulator() {
      return false;
   }

   public final boolean checkDebuggerConnected() {
      if (Debug.isDebuggerConnected()) {
         this.log(StringDecoder.decodeHexString(""));
         return true;
      }

      return false;
   }

   // Scans the status file for the prefixed entry and reports a positive value.
   public final boolean checkTracerPid() {
      String prefix = StringDecoder.decodeHexString("");
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))), 1000)) {
         String line;
         // Skips lines until one is longer than the prefix and starts with it, ignoring case.
         // Reaching end of file means no entry was found.
         do {
            line = reader.readLine();
            if (line == null) {
               return false;
            }
         } while (line.length() <= prefix.length() || !line.substring(0, prefix.length()).equalsIgnoreCase(prefix));

         // The number is read from one character past the prefix, skipping the separator.
         // Integer.decode also accepts hex or octal forms. A value of 0 counts as not traced; a
         // parse failure lands in the catch.
         if (Integer.decode(line.substring(prefix.length() + 1).trim()) > 0) {
            this.log(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
         }
      } catch (Exception e) {
         // unreadable or malformed status counts as not detected
      }

      return false;
   }

   public void runDetection(Context context) {
      super.execute(this.timeTask(() -> {
         boolean debuggerConnected = this.checkDebuggerConnected();
         // The non-short-circuit | runs every probe so each one can log, even after an earlier
         // probe has already matched.
         boolean detected = this.checkDebuggable(context) | debuggerConnected | this.checkEmulator();
         boolean traced = this.checkTracerPid();
         // Both values are inverted so that true means nothing was found. A debuggable app with no
         // tracer gives (false, true, true).
         return new DetectionResult(!detected, !traced, true);
      }));
   }
}
