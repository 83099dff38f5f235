/*
 * Each list may be null as well as empty; suspicious permissions come as groups, each a list of
 * strings.
 */
package com.zallador.talsec.security

/**
 * The lists that the package scan checks installed packages against.
 */
interface ConfigSource {
    fun whitelistedSources(): List<String>?

    fun blacklistedPackages(): List<String>?

    fun blacklistedHashes(): List<String>?

    fun suspiciousPermissions(): List<List<String>>?
}
