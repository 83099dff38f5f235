/*
 * Scans installed packages against a malware blacklist and reports the suspicious ones.
 * scanForMalware times scanInstalledPackages, which skips packages whose update time is cached,
 * runs inspectPackage on the rest and fills two shared sets of per-package IncidentLogs and
 * SuspiciousAppInfo entries. inspectPackage takes the first check that matches, and each matching
 * check adds its incident to the package's log. Clean packages get their update time cached,
 * suspicious ones do not, so suspicious packages are inspected again on every scan.
 */
package com.zallador.talsec.security

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.runner.ThreatReporter
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

class PackageScanner(
    sender: ReportSender,
    runner: ThreatReporter,
    private val malwareBlacklist: ConfigSource?,
    private val remoteBlacklistUpdater: CheckCallback?,
) : ResultHandler(sender, runner) {
    override fun execute(context: Context) {
        scanForMalware(context)
    }

    private fun scanForMalware(context: Context) {
        // Without a blacklist nothing is scanned and handleResult is never called.
        if (malwareBlacklist == null) return

        val incidentMapping = mutableSetOf<IncidentLog>()
        val parsedApps = mutableSetOf<SuspiciousAppInfo>()
        val packageManager = context.packageManager

        val result = timeTask {
            scanInstalledPackages(
                packageManager,
                this,
                incidentMapping,
                parsedApps
            )
        }

        // The suspicious apps are passed as a new ArrayList built from the set, together with the
        // timed scan result.
        this.handleResult(result, ArrayList(parsedApps))
    }

    private fun checkBlacklistedPackage(
        packageInfo: PackageInfo,
        incidentLog: IncidentLog
    ): Boolean {
        // A null blacklist or an empty package list gives -1, the same as no match.
        val foundIndex = malwareBlacklist?.blacklistedPackages().let {
            if (it.isNullOrEmpty()) -1 else it.indexOf(packageInfo.packageName)
        }
        return foundIndex.takeIf { it >= 0 }?.let {
            // The incident records the package's index in the blacklist, not its name; for a list
            // [a, b, c] and package b the value is 1.
            incidentLog.addIncident(JsonKeyValue(StringDecoder.decodeHexString(""), it.toString()))
            true
        } ?: false
    }

    private fun checkBlacklistedHash(packageInfo: PackageInfo, incidentLog: IncidentLog): Boolean {
        val hashList = malwareBlacklist?.blacklistedHashes()
        if (hashList.isNullOrEmpty()) return false
        // No source directory, or a file that cannot be read or hashed, counts as no match.
        val appFile = File(packageInfo.applicationInfo?.sourceDir ?: return false)
        val appFileHash = computeFileHash(appFile) ?: return false

        if (hashList.contains(appFileHash)) {
            incidentLog.addIncident(JsonKeyValue(StringDecoder.decodeHexString(""), appFileHash))
            return true
        }
        return false
    }

    private fun checkPermissions(
        packageInfo: PackageInfo,
        incidentLog: IncidentLog
    ): Boolean {
        val permissions = packageInfo.requestedPermissions
        val permissionFlags = packageInfo.requestedPermissionsFlags
        val blacklistedGroups = malwareBlacklist?.suspiciousPermissions()
        // Missing requested permissions or flags, as when package info is loaded without
        // permissions, ends the check with no match.
        if (blacklistedGroups.isNullOrEmpty() || permissions == null || permissionFlags == null) return false
        var index = 0
        // The index counter pairs each permission with the flag at the same position, relying on
        // filter visiting the array in order; only entries with bit value 2 set are kept.
        val dangerousPermissions = permissions.filter {
            permissionFlags[index++] and 2 != 0
        }.toSet()

        // A group matches only when every one of its permissions is in the kept set; empty groups
        // are skipped because all() would be true for them. Only the first matching group is
        // recorded.
        val violatedGroup = blacklistedGroups.firstOrNull { permissionGroup ->
            if (permissionGroup.isEmpty()) return@firstOrNull false
            permissionGroup.all { permission -> permission in dangerousPermissions }
        }

        return violatedGroup?.let { permissionGroupViolation ->
            incidentLog.addIncident(StringListEntry(StringDecoder.decodeHexString(""), permissionGroupViolation))
            true
        } ?: false
    }

    private fun isUntrustedInstaller(installerPackageName: String): Boolean {
        // One specific decoded installer value returns false before the whitelist is consulted.
        if (installerPackageName == StringDecoder.decodeHexString("")) return false
        // With no blacklist or no whitelist, every other installer counts as untrusted.
        val isTrusted = malwareBlacklist?.whitelistedSources()?.contains(installerPackageName) ?: false
        return !isTrusted
    }

    /**
     * Returns true and records an incident when the package's installer is not trusted.
     * Excluded packages are never reported.
     */
    private fun checkInstaller(
        packageManager: PackageManager,
        packageInfo: PackageInfo,
        incidentLog: IncidentLog
    ): Boolean {
        if (isExcluded(packageInfo)) return false
        val packageName = packageInfo.packageName
        // Below Android 11 the older installer lookup is used, from Android 11 the initiating
        // package of the install source. A null result or any exception, such as an unknown
        // package, falls back to the same decoded default.
        val installerPackageName = try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                packageManager.getInstallerPackageName(packageName) ?: StringDecoder.decodeHexString("")
            } else {
                packageManager.getInstallSourceInfo(packageName).initiatingPackageName ?: StringDecoder.decodeHexString("")
            }
        } catch (e: Exception) {
            StringDecoder.decodeHexString("")
        }

        if (isUntrustedInstaller(installerPackageName)) {
            incidentLog.addIncident(JsonKeyValue(StringDecoder.decodeHexString(""), installerPackageName))
            return true
        }
        return false
    }

    // System apps and updated system apps
    private fun isSystemApp(packageInfo: PackageInfo): Boolean {
        val applicationInfo = packageInfo.applicationInfo
        return applicationInfo != null && (applicationInfo.flags and 0x81) != 0
    }

    private fun isInExcludedLocation(packageInfo: PackageInfo): Boolean {
        val sourceDir = packageInfo.applicationInfo?.sourceDir
        return (sourceDir?.startsWith(StringDecoder.decodeHexString("")) ?: false) ||
            (sourceDir?.startsWith(StringDecoder.decodeHexString("")) ?: false)
    }

    /**
     * Only checkInstaller uses this, so excluded packages can still match the package-name and
     * hash checks.
     */
    private fun isExcluded(packageInfo: PackageInfo): Boolean =
        isSystemApp(packageInfo) || isInExcludedLocation(packageInfo)

    /**
     * Inspects an installed package against the malware blacklist and returns a status
     * string for the first matching check, or null if no check matches.
     *
     * The checks run in a fixed order:
     *
     * 1. The package name is blacklisted.
     * 2. The APK hash is blacklisted.
     * 3. A blacklisted permission group is granted and the installer is untrusted.
     * 4. The installer is untrusted.
     */
    fun inspectPackage(
        packageManager: PackageManager,
        packageInfo: PackageInfo,
        incidentLog: IncidentLog
    ): String? = when {
        checkBlacklistedPackage(packageInfo, incidentLog) -> {
            StringDecoder.decodeHexString("")
        }

        checkBlacklistedHash(packageInfo, incidentLog) -> {
            StringDecoder.decodeHexString("")
        }

        // When permissions match but the installer is trusted, the permission incident stays in
        // the log while this branch fails; the next branch calls checkInstaller again, and if that
        // fails too the status is null.
        checkPermissions(packageInfo, incidentLog) && checkInstaller(
            packageManager,
            packageInfo,
            incidentLog
        ) -> {
            StringDecoder.decodeHexString("")
        }

        checkInstaller(packageManager, packageInfo, incidentLog) -> {
            StringDecoder.decodeHexString("")
        }

        else -> null
    }

    companion object {
        /**
         * Scans all packages installed on the device and inspects them against
         * the malware blacklist.
         *
         * If the remote blacklist updater asks for it, the package caches are
         * cleared before scanning.
         *
         * Packages found in the cache are skipped.
         *
         * For each newly inspected package:
         * - incident logs of suspicious packages are collected and reported,
         * - suspicious app metadata ([SuspiciousAppInfo]) is collected,
         * - the update time of clean packages is stored in the cache.
         *
         * @param manager PackageManager used to load installed packages.
         * @return A DetectionResult indicating whether any suspicious packages were detected.
         */
        private fun scanInstalledPackages(
            manager: PackageManager,
            scanner: PackageScanner,
            incidentMapping: MutableSet<IncidentLog>,
            parsedApps: MutableSet<SuspiciousAppInfo>
        ): DetectionResult {
            val installedPackages =
                manager.getInstalledPackages(
                    PackageManager.GET_PERMISSIONS or PackageManager.GET_META_DATA
                )
            val storage = TalsecStorage
            val remote = scanner.remoteBlacklistUpdater
            // Clearing both caches forces every installed package to be inspected again in this
            // scan.
            if ((remote?.shouldRun() == true)) {
                storage.clearPackageTimes()
                storage.clearPackageFlags()
            }

            for (packageInfo in installedPackages) {
                val packageName = packageInfo.packageName
                // A package is inspected when it has no cached entry or isPackageUpToDate rejects
                // its current lastUpdateTime.
                if (!storage.containsPackage(packageName) ||
                    !storage.isPackageUpToDate(packageName, packageInfo.lastUpdateTime)
                ) {
                    val incidentLog = IncidentLog()
                    val status = scanner.inspectPackage(manager, packageInfo, incidentLog)
                    // A non-null status marks the package suspicious, and its log is kept only
                    // when it holds incidents. A null status caches the update time, so the
                    // package is skipped until it is updated or the cache is cleared, and any
                    // incident left in its log is dropped.
                    status?.let {
                        if (!incidentLog.hasNoIncidents()) incidentMapping.add(incidentLog)
                        parsedApps.add(SuspiciousAppInfo(packageInfo, status))
                    } ?: run { storage.storePackageTime(packageName, packageInfo.lastUpdateTime) }
                }
            }

            if (incidentMapping.isNotEmpty()) {
                // The flag event is sent only when at least one log was collected.
                scanner.addFlagSetEvent(incidentMapping)
            }

            // The first argument is true only when this scan found no suspicious app; skipped
            // cached packages do not count.
            return DetectionResult(
                parsedApps.isEmpty(),
                true,
                true
            )
        }

        private fun computeFileHash(file: File): String? = try {
            val digest = MessageDigest.getInstance(StringDecoder.decodeHexString(""))
            FileInputStream(file).use { stream ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) break
                    digest.update(buffer, 0, read)
                }
            }
            digest.digest().toHex()
        } catch (e: Exception) {
            // Any failure, including an unknown digest algorithm or an unreadable file, yields
            // null, which the hash check treats as no match.
            null
        }

        /**
         * Formats each byte with a decoded format string and joins the pieces with a decoded
         * separator.
         */
        private fun ByteArray.toHex(): String =
            joinToString(separator = StringDecoder.decodeHexString("")) { StringDecoder.decodeHexString("").format(it) }

    }
}
