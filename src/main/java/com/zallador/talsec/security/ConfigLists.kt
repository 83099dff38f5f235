/*
 * Wraps a TalsecConfig as a ConfigSource and, when constructed, joins its four lists into one text
 * key that it checks against TalsecStorage, so TalsecStorage.initialize must already have run. The
 * accessors return list views of the config arrays, and createOrNull skips construction when every
 * list is null or empty.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.api.TalsecConfig

class ConfigLists(@JvmField val config: TalsecConfig) : ConfigSource {
    init {
        val sb = StringBuilder()
        // joinToString puts ", " between items, so ["a","b"] adds "a, b"; a null list adds a
        // decoded fallback string instead.
        sb.append(config.blacklistedPackageNames?.joinToString() ?: StringDecoder.decodeHexString(""))
        sb.append(config.blacklistedHashes?.joinToString() ?: StringDecoder.decodeHexString(""))
        // forEach yields Unit, so the elvis fallback is appended only when suspiciousPermissions
        // itself is null; the groups are appended with no separator between them.
        config.suspiciousPermissions?.forEach {
            sb.append(it.joinToString())
        } ?: sb.append(StringDecoder.decodeHexString(""))
        sb.append(config.whitelistedInstallationSources?.joinToString() ?: StringDecoder.decodeHexString(""))

        val key = sb.toString()

        // A configuration not seen before invalidates the cached package state.
        val data = TalsecStorage.loadData(key)
        if (data == null) {
            TalsecStorage.storeData(key)
            TalsecStorage.clearPackageFlags()
            TalsecStorage.clearPackageTimes()
        }
    }

    override fun whitelistedSources(): List<String>? {
        return config.whitelistedInstallationSources?.asList()
    }

    override fun blacklistedPackages(): List<String>? {
        return config.blacklistedPackageNames?.asList()
    }

    override fun blacklistedHashes(): List<String>? {
        return config.blacklistedHashes?.asList()
    }

    override fun suspiciousPermissions(): List<List<String>>? {
        return config.suspiciousPermissions?.map { it.asList() }
    }

    companion object {
        @JvmStatic
        fun createOrNull(talsecConfig: TalsecConfig): ConfigLists? {
            return if (talsecConfig.blacklistedPackageNames.isNullOrEmpty() &&
                    talsecConfig.blacklistedHashes.isNullOrEmpty() &&
                    talsecConfig.suspiciousPermissions.isNullOrEmpty() &&
                    talsecConfig.whitelistedInstallationSources.isNullOrEmpty()) {
                null
            } else {
                ConfigLists(talsecConfig)
            }
        }
    }
}
