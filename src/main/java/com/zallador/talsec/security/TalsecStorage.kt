/*
 * Keeps process-wide persisted state in three HashedPreferences stores: packageTimes maps a
 * package name to its last update time as text, packageFlags records package names by key alone,
 * and dataStore holds one configuration key. initialize must run before any other member, because
 * the stores are lateinit and reading one earlier throws UninitializedPropertyAccessException.
 * ConfigLists reads dataStore through loadData and, on a miss, calls storeData, clearPackageFlags
 * and clearPackageTimes in that order, so a new configuration empties both package caches. The
 * other methods read or write single package entries and take no lock.
 */
package com.zallador.talsec.security

import android.content.Context

/**
 * As a Kotlin object there is one instance per process, so every caller shares the same three
 * stores.
 */
object TalsecStorage {

    /**
     * Values are lastUpdateTime rendered with Long.toString, written by storePackageTime and
     * compared as text by isPackageUpToDate.
     */
    lateinit var packageTimes: HashedPreferences
    /**
     * Only whether a key exists matters to containsPackage; storePackageFlag writes the same
     * decoded value for every package.
     */
    lateinit var packageFlags: HashedPreferences
    /**
     * storeData clears this store before each put, so it holds only the key most recently built by
     * ConfigLists.
     */
    lateinit var dataStore: HashedPreferences
    /**
     * Set only after all three stores are assigned, so true means every lateinit field is ready;
     * nothing in this object resets it.
     */
    @JvmField
    var initialized = false

    @Synchronized
    fun initialize(context: Context) {
        if (!initialized) {
            // Each store is built from the context, a name and a 32-entry string array, every
            // string produced by StringDecoder at call time; packageFlags and dataStore repeat the
            // same constructor shape.
            packageTimes = HashedPreferences(
                context,
                StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                arrayOf(
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
                )
            )
            packageFlags = HashedPreferences(
                context,
                StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                arrayOf(
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
                )
            )
            dataStore = HashedPreferences(
                context,
                StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                arrayOf(
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
                )
            )
            // Set last, so if any constructor above throws, the flag stays false and a later call
            // rebuilds all three stores.
            initialized = true
        }
    }

    /**
     * Compares the stored text with lastUpdateTime.toString(), so only an exact match counts: a
     * stored "1700" gives true for 1700L and false for 1701L. Nothing is written here; callers
     * record a new time with storePackageTime.
     */
    fun isPackageUpToDate(packageName: String, lastUpdateTime: Long): Boolean {
        return packageTimes.getValue(packageName) == lastUpdateTime.toString()
    }

    /**
     * After clearPackageFlags this is false for every package until storePackageFlag runs again.
     */
    fun containsPackage(packageName: String): Boolean {
        return packageFlags.hasKey(packageName)
    }

    // Keeps only the most recently stored entry.
    fun storeData(data: String) {
        // Clearing first means that switching back to an earlier configuration still misses in
        // loadData, so ConfigLists clears the package caches again.
        dataStore.clearAll()
        // ConfigLists only checks loadData for null, so the key rather than this fixed value
        // carries the information.
        dataStore.putValue(data, StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
    }

    /**
     * Called by ConfigLists together with clearPackageTimes when its configuration key is new.
     */
    fun clearPackageFlags() {
        packageFlags.clearAll()
    }

    /**
     * ConfigLists treats a null result as a configuration it has not stored yet.
     */
    fun loadData(data: String): String? {
        return dataStore.getValue(data)
    }

    /**
     * Overwrites any earlier time for the package; 42L is stored as "42", the form
     * isPackageUpToDate compares against.
     */
    fun storePackageTime(packageName: String, lastUpdateTime: Long) {
        packageTimes.putValue(packageName, lastUpdateTime.toString())
    }

    fun storePackageFlag(packageName: String) {
        packageFlags.putValue(packageName, StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
    }

    /**
     * Empties every recorded time, so isPackageUpToDate finds no stored text to match until
     * storePackageTime runs again.
     */
    fun clearPackageTimes() {
        packageTimes.clearAll()
    }
}
