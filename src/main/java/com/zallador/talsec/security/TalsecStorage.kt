package com.zallador.talsec.security

import android.content.Context

object TalsecStorage {

    lateinit var packageTimes: HashedPreferences
    lateinit var packageFlags: HashedPreferences
    lateinit var dataStore: HashedPreferences
    @JvmField
    var initialized = false

    @Synchronized
    fun initialize(context: Context) {
        if (!initialized) {
            packageTimes = HashedPreferences(
                context,
                decodeDeclr(prepareDeclr("")),
                arrayOf(
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr(""))
                )
            )
            packageFlags = HashedPreferences(
                context,
                decodeDeclr(prepareDeclr("")),
                arrayOf(
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr(""))
                )
            )
            dataStore = HashedPreferences(
                context,
                decodeDeclr(prepareDeclr("")),
                arrayOf(
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr("")),
                    decodeDeclr(prepareDeclr(""))
                )
            )
            initialized = true
        }
    }

    fun isPackageUpToDate(packageName: String, lastUpdateTime: Long): Boolean {
        return packageTimes.getValue(packageName) == lastUpdateTime.toString()
    }

    fun containsPackage(packageName: String): Boolean {
        return packageFlags.hasKey(packageName)
    }

    // Keeps only the most recently stored entry.
    fun storeData(data: String) {
        dataStore.clear()
        dataStore.putValue(data, decodeDeclr(prepareDeclr("")))
    }

    fun clearPackageFlags() {
        packageFlags.clear()
    }

    fun loadData(data: String): String? {
        return dataStore.getValue(data)
    }

    fun storePackageTime(packageName: String, lastUpdateTime: Long) {
        packageTimes.putValue(packageName, lastUpdateTime.toString())
    }

    fun storePackageFlag(packageName: String) {
        packageFlags.putValue(packageName, decodeDeclr(prepareDeclr("")))
    }

    fun clearPackageTimes() {
        packageTimes.clear()
    }
}
