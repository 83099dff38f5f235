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
    logger: ReportSender,
    reaction: ThreatReporter,
    private val malwareBlacklist: ConfigSource?,
    private val remoteBlacklistUpdater: CheckCallback?,
) : ResultHandler(logger, reaction) {
    override fun scan(context: Context) {
        scanForMalware(context)
    }

    private fun scanForMalware(context: Context) {
        if (malwareBlacklist == null) return

        val incidentMapping = mutableSetOf<IncidentLog>()
        val parsedApps = mutableSetOf<SuspiciousAppInfo>()
        val packageManager = context.packageManager

        val isTampered = runTimed {
            scanInstalledPackages(
                packageManager,
                this,
                incidentMapping,
                parsedApps
            )
        }

        this.handleResult(isTampered, parsedApps.toList())
    }

    private fun checkBlacklistedPackage(
        packageInfo: PackageInfo,
        incidentLog: IncidentLog
    ): Boolean {
        val foundIndex = malwareBlacklist?.packageNames.let {
            if (it.isNullOrEmpty()) -1 else it.indexOf(packageInfo.packageName)
        }
        return foundIndex.takeIf { it >= 0 }?.let {
            incidentLog.addIncident(StringIncident(m0.a(""), it.toString()))
            true
        } ?: false
    }

    private fun checkBlacklistedHash(packageInfo: PackageInfo, incidentLog: IncidentLog): Boolean {
        val hashList = malwareBlacklist?.hashes
        if (hashList.isNullOrEmpty()) return false
        val appFile = File(packageInfo.applicationInfo.sourceDir)
        val appFileHash = computeFileHash(appFile) ?: return false

        if (hashList.contains(appFileHash)) {
            incidentLog.addIncident(StringIncident(m0.a(""), appFileHash))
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
        val blacklistedGroups = malwareBlacklist?.permissionGroups
        if (blacklistedGroups.isNullOrEmpty() || permissions == null || permissionFlags == null) return false
        var index = 0
        val dangerousPermissions = permissions.filter {
            permissionFlags[index++] and 2 != 0
        }.toSet()

        val violatedGroup = blacklistedGroups.firstOrNull { permissionGroup ->
            if (permissionGroup.isEmpty()) return@firstOrNull false
            permissionGroup.all { permission -> permission in dangerousPermissions }
        }

        return violatedGroup?.let { permissionGroupViolation ->
            incidentLog.addIncident(StringListIncident(m0.a(""), permissionGroupViolation))
            true
        } ?: false
    }

    private fun isUntrustedInstaller(installerPackageName: String): Boolean {
        if (installerPackageName == m0.a("")) return false
        val isTrusted = malwareBlacklist?.trustedInstallers?.contains(installerPackageName) ?: false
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
        val installerPackageName = try {
            if (Build.VERSION.SDK_INT < 30) {
                packageManager.getInstallerPackageName(packageName) ?: m0.a("")
            } else {
                packageManager.getInstallSourceInfo(packageName).initiatingPackageName ?: m0.a("")
            }
        } catch (e: Exception) {
            m0.a("")
        }

        if (isUntrustedInstaller(installerPackageName)) {
            incidentLog.addIncident(StringIncident(m0.a(""), installerPackageName))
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
        return (sourceDir?.startsWith(m0.a("")) ?: false) ||
            (sourceDir?.startsWith(m0.a("")) ?: false)
    }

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
            m0.a("")
        }

        checkBlacklistedHash(packageInfo, incidentLog) -> {
            m0.a("")
        }

        checkPermissions(packageInfo, incidentLog) && checkInstaller(
            packageManager,
            packageInfo,
            incidentLog
        ) -> {
            m0.a("")
        }

        checkInstaller(packageManager, packageInfo, incidentLog) -> {
            m0.a("")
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
            if ((remote?.shouldRun() == true)) {
                storage.clearPackageTimes()
                storage.clearPackageFlags()
            }

            for (packageInfo in installedPackages) {
                val packageName = packageInfo.packageName
                if (!storage.containsPackage(packageName) &&
                    !storage.isPackageUpToDate(packageName, packageInfo.lastUpdateTime)
                ) {
                    val incidentLog = IncidentLog()
                    val status = scanner.inspectPackage(manager, packageInfo, incidentLog)
                    status?.let {
                        if (!incidentLog.hasNoIncidents()) incidentMapping.add(incidentLog)
                        parsedApps.add(SuspiciousAppInfo(packageInfo, status))
                    } ?: run { storage.storePackageTime(packageName, packageInfo.lastUpdateTime) }
                }
            }

            if (incidentMapping.isNotEmpty()) {
                scanner.reportIncidents(incidentMapping)
            }

            val detectionResult = DetectionResult(
                parsedApps.isEmpty(),
                true,
                true
            )
            return detectionResult
        }

        private fun computeFileHash(file: File): String? = try {
            val digest = MessageDigest.getInstance(m0.a(""))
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
            null
        }

        private fun ByteArray.toHex(): String =
            joinToString(separator = m0.a("")) { m0.a("").format(it) }

    }
}
