/*
 * Carries three flags where true means that check passed, plus a timestamp that stays null until
 * setTimestamp is called.
 */
package com.zallador.talsec.security;

public class DetectionResult {
   public final boolean firstCheck;
   public final boolean secondCheck;
   public final boolean thirdCheck;
   public Long timestamp;

   public DetectionResult(boolean firstCheck, boolean secondCheck, boolean thirdCheck) {
      this.timestamp = null;
      this.firstCheck = firstCheck;
      this.secondCheck = secondCheck;
      this.thirdCheck = thirdCheck;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public boolean isCompromised() {
      String source = StringDecoder.decodeHexString("");
      String marker = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
      // If the first decoded string contains the second, a false in either of the first two flags
      // counts as compromised; otherwise only the first flag matters. For example, (true, false,
      // true) is compromised only in the first case.
      if (source.contains(marker)) {
         if (this.firstCheck && this.secondCheck) {
            return false;
         }

         return true;
      } else {
         return !this.firstCheck;
      }
   }

   public boolean hasFailure() {
      return !this.firstCheck || !this.secondCheck || !this.thirdCheck;
   }

   public Long getTimestamp() {
      return this.timestamp;
   }
}
