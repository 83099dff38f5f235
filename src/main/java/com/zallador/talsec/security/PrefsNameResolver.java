/*
 * Chooses the file name for a SharedPreferences store from prefix-and-suffix combinations. The
 * choice is remembered by an empty marker file in a directory beside the app's files directory. On
 * later runs with the same prefixes, the first combination whose marker exists is found again and
 * reused. If resolution fails for any reason, the caller's default name is used. The remaining
 * methods read, write, remove and clear string values in the resulting store.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PrefsNameResolver {
   public static final String NO_VALUE;
   public static final String DATA_DIR_SEGMENT;
   /**
    * Each suffix is paired with every caller prefix; the array order sets the search order in both
    * findExistingName and buildCandidates.
    */
   public static final String[] NAME_SUFFIXES;
   public final SharedPreferences prefs;

   static {
      NO_VALUE = StringDecoder.decodeHexString("");
      // Wrapped in separators so it can sit directly between the parent path and a marker file
      // name.
      DATA_DIR_SEGMENT = File.separatorChar + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + File.separatorChar;
      NAME_SUFFIXES = new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""))};
   }

   public PrefsNameResolver(Context context, String defaultName, String[] prefixes) {
      // Name resolution, including file creation or renaming, runs during construction before
      // prefs is assigned.
      this.prefs = context.getSharedPreferences(this.resolvePrefsName(context, defaultName, prefixes), Context.MODE_PRIVATE);
   }

   // Reuses a previously chosen name if its marker file exists, otherwise picks a random candidate.
   public final String resolvePrefsName(Context context, String defaultName, String[] prefixes) {
      try {
         String existing = this.findExistingName(context, prefixes);
         // An existing marker always wins over defaultName and over a fresh random choice.
         if (!existing.isEmpty()) {
            return existing;
         }

         LinkedList<String> candidates = new LinkedList<>();
         this.buildCandidates(prefixes, candidates);
         // The mkdir result is ignored. If the directory is missing afterwards, createNewFile or
         // renameTo fails, the resulting exception is caught, and defaultName is returned.
         new File(context.getFilesDir().getParent() + DATA_DIR_SEGMENT).mkdir();
         // Uniform pick among suffixes times prefixes candidates. An empty prefixes array leaves
         // the list empty, so nextInt(0) throws and defaultName is returned.
         String chosen = candidates.get(new Random().nextInt(candidates.size()));
         // A marker left under defaultName is renamed to the chosen name instead of creating a
         // second marker, so the old one does not linger.
         if (this.markerExists(context, defaultName)) {
            this.renameMarker(context, defaultName, chosen);
         } else {
            this.createMarker(context, chosen);
         }

         return chosen;
      } catch (Exception e) {
         return defaultName;
      }
   }

   public final boolean markerExists(Context context, String name) throws SecurityException {
      return new File(context.getFilesDir().getParent() + DATA_DIR_SEGMENT + name + StringDecoder.decodeHexString("")).exists();
   }

   public String getValue(String key) {
      // Returns null when the key is absent.
      return this.prefs.getString(key, null);
   }

   public void removeValue(String key) {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.remove(key);
      // apply updates the in-memory map at once and writes to disk in the background.
      editor.apply();
   }

   public final void createMarker(Context context, String name) throws IOException {
      // createNewFile returns false when the file already exists; that case is turned into an
      // IOException so resolution falls back to defaultName.
      if (!new File(context.getFilesDir().getParent() + DATA_DIR_SEGMENT + name + StringDecoder.decodeHexString("")).createNewFile()) {
         throw new IOException(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }
   }

   public final void buildCandidates(String[] prefixes, List<String> candidates) throws SecurityException {
      // Suffix is the outer loop, so candidates are grouped by suffix in the same order
      // findExistingName searches them.
      for (String suffix : NAME_SUFFIXES) {
         for (String prefix : prefixes) {
            candidates.add(prefix + suffix);
         }
      }

   }

   public final String findExistingName(Context context, String[] prefixes) throws SecurityException {
      for (String suffix : NAME_SUFFIXES) {
         for (String prefix : prefixes) {
            // The first existing prefix-suffix marker, searched suffix by suffix, decides the
            // name.
            if (new File(context.getFilesDir().getParent() + DATA_DIR_SEGMENT + prefix + suffix + StringDecoder.decodeHexString("")).exists()) {
               return prefix + suffix;
            }
         }
      }

      return StringDecoder.decodeHexString("");
   }

   public final void renameMarker(Context context, String oldName, String newName) throws IOException, SecurityException {
      File source = new File(context.getFilesDir().getParent() + DATA_DIR_SEGMENT + oldName + StringDecoder.decodeHexString(""));
      File target = new File(context.getFilesDir().getParent() + DATA_DIR_SEGMENT + newName + StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      // renameTo signals failure by returning false, for example when the source is missing. That
      // becomes an IOException so resolvePrefsName falls back to defaultName.
      if (!source.renameTo(target)) {
         throw new IOException(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }
   }

   public void putValue(String key, String value) {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putString(key, value);
      editor.apply();
   }

   public boolean hasKey(String key) {
      return this.prefs.contains(key);
   }

   public void clearAll() {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.clear();
      editor.apply();
   }
}
