/*
 * Keeps a per-install identifier in HashedPreferences. On first construction a random UUID is
 * generated and saved; later constructions read it back, so it persists until the preferences are
 * cleared. It also stores a byte array as Base64 and exposes a hash from AssetFileHasher.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class InstallIdStore extends HashedPreferences {
   public static final String KEY_INSTALL_ID;
   public static final String KEY_FALLBACK;
   public final String installId;
   public final AssetFileHasher deviceStore;

   static {
      KEY_INSTALL_ID = StringDecoder.decodeHexString("");
      KEY_FALLBACK = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   }

   public InstallIdStore(Context context) {
      super(context);
      if (!this.hasKey(StringDecoder.decodeHexString(""))) {
         this.installId = UUID.randomUUID().toString();
         this.putValue(StringDecoder.decodeHexString(""), this.installId);
      } else {
         this.installId = this.getValue(StringDecoder.decodeHexString(""));
      }

      this.deviceStore = new AssetFileHasher(context);
   }

   public void saveBytes(byte[] bytes) {
      this.putValue(StringDecoder.decodeHexString(""), Base64.encodeToString(bytes, Base64.NO_WRAP));
   }

   public String getSerial() {
      return this.deviceStore.getHash();
   }

   public String getInstallId() {
      return this.installId;
   }

   public byte[] loadBytes() {
      if (!this.hasKey(StringDecoder.decodeHexString(""))) {
         // With nothing saved, a two-byte zero array is returned, so callers never get null.
         return new byte[2];
      }

      // Flag 2 is Base64.NO_WRAP, matching the encoding used in saveBytes.
      return Base64.decode(this.getValue(StringDecoder.xorDecode(StringDecoder.hexToBytes(""))), 2);
   }
}
