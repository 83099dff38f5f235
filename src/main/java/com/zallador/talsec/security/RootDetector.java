/*
 * Runs a set of device-integrity checks, such as build tags, file presence and writability, shell
 * property reads, process, usage-stat and package names, native queries and a package-shape
 * heuristic, and folds them into a DetectionResult of three pass flags. A check that fires records
 * an event through the inherited add*Event methods, and most stop at their first hit. execute runs
 * the full set and keeps the result in lastResult; scheduleCheck runs only the installer
 * heuristic, and only while lastResult is absent or not compromised. A StringStore remembers the
 * last matched package between runs.
 */
package com.zallador.talsec.security;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.zallador.talsec_security.security.runner.ThreatReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RootDetector extends BaseCheckTask {
    /**
     * When false, the name of a matched process, app or package is replaced by a fixed decoded
     * string in the recorded event.
     */
    public final boolean reportingEnabled;
    /**
     * May be null, in which case the mode-gated package check in runAllChecks is skipped.
     */
    public final Integer mode;
    public final StringStore store;
    /**
     * Written only by isAdbEnabled; scheduleCheck reads it to skip its scan once a compromised
     * result has been seen.
     */
    public DetectionResult lastResult;

    public RootDetector(ReportSender sender, SettingsStore settingsStore,
                        ThreatReporter runner, StringStore stringStore) {
        super(sender, settingsStore, runner);

        mode = runner.getLevels().getRootDetectorMode();
        reportingEnabled = sender.isReportingEnabled();
        store = stringStore;
    }

    /**
     * Tries the cached package first, so a known match costs one package lookup; if it no longer
     * passes isSuspiciousPackage it is cleared and the full intent scan runs, which saves any new
     * match back to the store.
     */
    public final boolean hasSuspiciousInstaller(PackageManager pm) {
        String pkg;
        if (store != null) {
            pkg = store.load();
            if (pkg != null) {
                if (isSuspiciousPackage(pm, pkg)) return true;

                // The stored package no longer matches, so forget it.
                store.clear();
            }
        }

        return checkRootManagerApps(pm);
    }

    @Override
    public void execute(Context context) {
        // Runs every check through isAdbEnabled, which also replaces lastResult.
        isAdbEnabled(context);
    }

    public void scheduleCheck(final Context context) {
        // Nothing here resets lastResult, so after a compromised full run this scan stays
        // suppressed until execute runs again.
        if (lastResult == null || !lastResult.isCompromised()) {
            super.runSteps(timeTask(() -> {
                boolean compromised = hasSuspiciousInstaller(context.getPackageManager());
                // Only the middle flag can fail here, when the installer heuristic matches; the
                // other two always pass.
                return new DetectionResult(true, !compromised, true);
            }));
        }
    }

    /**
     * Stops at the first listed path that exists and records that path, so later paths are not
     * probed.
     */
    public final boolean checkRootBinaries() {
        for (int i = 0; i < StringConstants.SUSPICIOUS_PATHS.length; ++i) {
            final String path = StringConstants.SUSPICIOUS_PATHS[i];
            if (new File(path).exists()) {
                this.addStringEvent(StringDecoder.decodeHexString(""), path);

                return true;
            }
        }

        return false;
    }

    public final boolean isPackageInstalled(String name) {
        try {
            // Any non-null output counts as installed, even an empty string; any exception counts
            // as not installed.
            String path = ShellUtils.readCommandOutput(name);
            return path != null;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean checkDangerousProperties() {
        // Short-circuit OR: properties after the first match are not read, so at most one event is
        // recorded.
        return this.checkSystemProperty(StringDecoder.decodeHexString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")))||
                this.checkSystemProperty(StringDecoder.xorDecode(
                        StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) ||
                this.checkSystemProperty(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) ||
                this.checkSystemProperty(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkSuperuserMarker() {
        final String key = StringDecoder.decodeHexString("");
        final Integer value = ShellUtils.getReflectedInt(key);

        // Only the exact value 1 counts; the event detail joins the key, a decoded separator and
        // the value.
        if (value.equals(1)) {
            addPropertyEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), key + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) +value);
            return true;
        }

        return false;
    }

    public final boolean checkHookLibraries() {
        // Counts to at most 1, since only one native query is made.
        int hooked = 0;
        final int[] ids = NativeBridge.getNativeIds();

        if (ids.length > 0) {
            addIntArrayEvent(ids);
            hooked++;
        }

        // Non-short-circuit | means checkSuperuserMarker always runs, so one call can record two
        // events: the id array and the marker.
        return checkSuperuserMarker() | hooked > 0;
    }

    public final boolean checkMissingFile() {
        // Returns true when the file is absent, the inverse of the other file checks.
        boolean notFound = !(new File(
                StringDecoder.decodeHexString("")).exists());

        if (notFound) {
            this.addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }

        return notFound;
    }

    public final boolean checkSuperuserPath() {
        Integer superuserPath = ShellUtils.getReflectedInt(
                StringDecoder.decodeHexString(""));
        // As in checkSuperuserMarker, only the value 1 is a hit.
        if (superuserPath.equals(1)) {
            this.addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        }

        return false;
    }

    public final boolean checkPathEnvironment() {
        // An unset variable has no entries to search.
        String variable = System.getenv(StringDecoder.decodeHexString(""));
        if (variable == null) {
            return false;
        }
        String[] entries;
        // Splits the variable on a decoded separator and probes each entry for a decoded file
        // name; the first directory that contains it is recorded.
        int count = (entries = variable.split(
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")))).length;
        for (int i = 0; i < count; ++i) {
            String filePath = entries[i];
            if (new File(filePath, StringDecoder.xorDecode(
                    StringDecoder.hexToBytes(""))).exists()) {
                this.addStringEvent(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),  filePath);
                return true;
            }
        }

        return false;
    }

    public final boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // A null Build.TAGS counts as a miss; on a hit the whole tag string is recorded, not just
        // the matched part.
        boolean testKeys = buildTags != null && buildTags.contains(
                StringDecoder.decodeHexString(""));
        if (testKeys) {
            this.addStringEvent(StringDecoder.decodeHexString(""), buildTags);
        }

        return testKeys;
    }

    public final boolean checkNativeRoot() {
        // A hit is reported whenever the native side reports ready; nothing else is checked here.
        if (NativeBridge.isNativeReady()) {
            this.addStringEvent(StringDecoder.decodeHexString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits checks into three buckets, each negated into a DetectionResult slot so that true
     * means passed. Within a bucket |= does not short-circuit, so every check runs and records its
     * own events; the one exception is the installer heuristic, which && skips unless the
     * preceding match holds. Example: if only checkPathEnvironment fires, the result is (false,
     * true, true).
     */
    private DetectionResult runAllChecks(Context context,PackageManager pm) {
        boolean detected = false;

        detected |= hasTestKeys();
        detected |= checkAdb(context);
        detected |= this.checkSystemProperty(StringDecoder.decodeHexString(""),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        detected |= checkRootBinaries();
        detected |= checkRootAppFiles();
        detected |= checkPathEnvironment();


        // Only modes 2 and 3 add this package check; null or any other mode skips it.
        if (mode != null &&  (this.mode.intValue() == 2 || this.mode.intValue() == 3)) {
            detected |= checkPackageInstalled(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }

        detected |= checkMissingFile();
        detected |= checkWritableSystemPaths();
        detected |= checkRunningProcessNames(context, false);
        detected |= checkSystemPropertyNames(false);
        detected |= checkPackagesInstalled(context, false);
        detected |= checkUsageStats(context, false);
        detected |= StringUtils.matches("",
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) &&
                hasSuspiciousInstaller(pm);

        // Second bucket: native readiness, a lookup for one decoded app path and the property
        // values.
        boolean detectedSecond = checkNativeRoot();
        detectedSecond |= checkRootAppPaths(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        detectedSecond |= checkDangerousProperties();

        // The third bucket is filled only when its matches hold; otherwise it stays false and its
        // slot reports a pass.
        boolean detectedOther = false;
        if (StringUtils.matches("", StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
            detectedOther |= checkFileInPaths(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            detectedOther |= checkPackageInstalled(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            detectedOther |= checkRootAppPaths(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            detectedOther |= checkSuperuserPath();
        }
        if (StringUtils.matches("", StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
            detectedOther |= checkHookLibraries();
        }

        return new DetectionResult(!detected, !detectedSecond, !detectedOther);
    }

    public void isAdbEnabled(final Context context) {
        final PackageManager packageManager = context.getPackageManager();

        // The result is stored before runSteps receives it, so scheduleCheck sees it on its next
        // call.
        lastResult = timeTask(() -> runAllChecks(context, packageManager));
        super.runSteps(lastResult);
    }

    public final boolean checkWritableSystemPaths() {
        for (int i = 0; i < StringConstants.PROTECTED_PATHS.length; ++i) {
            final String path = StringConstants.PROTECTED_PATHS[i];
            // Uses canWrite, not exists: a protected path this process can write to is the signal,
            // and the first one ends the loop.
            if (new File(path).canWrite()) {
                this.addStringEvent(StringDecoder.decodeHexString(""), path);
                return true;
            }
        }
        return false;
    }

    public final boolean checkRootAppPaths(String appPackageName) {
        for (int i = 0; i < StringConstants.LOOKUP_PREFIXES.length; ++i) {
            // Probes prefix, decoded separator and package; the recorded detail uses a second
            // decoded separator, so it may differ from the probed string.
            final String appPath = StringConstants.LOOKUP_PREFIXES[i]
                    + StringDecoder.decodeHexString("")
                    + appPackageName;
            if (ShellUtils.tryReadCommand(appPath) != null) {
                this.addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringConstants.LOOKUP_PREFIXES[i] +
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + appPackageName);
                return true;
            }
        }

        return false;
    }

    public final boolean checkFileInPaths(String fileName) {
        for (int i = 0; i < StringConstants.SEARCH_DIRS.length; ++i) {
            // Directory and name are joined by plain concatenation, with no separator added.
            String filePath = StringConstants.SEARCH_DIRS[i] + fileName;
            if (new File(filePath).exists()) {
                this.addStringEvent(StringDecoder.decodeHexString(""), filePath);
                return true;
            }
        }

        return false;
    }

    public final boolean checkAdb(Context context) {
        String[] packages = NativeBridge.getNativeNames();
        // A null name list from the native side means no check and no event.
        if (packages == null) return false;

        // Unknown packages are dropped before the native APK check, so it may receive fewer paths
        // than names, or none.
        String[] sourceDirs = this.getSourceDirs(context, packages);
        boolean result = NativeBridge.checkApks(sourceDirs);

        if (result) {
            this.addStringEvent(StringDecoder.decodeHexString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }

        return result;
    }

    public final boolean checkPackageInstalled(String packageName) {
        // Records the queried name on a hit; the lookup itself swallows all exceptions.
        boolean found = this.isPackageInstalled(packageName);
        if (found) {
            this.addStringEvent(StringDecoder.decodeHexString(""), packageName);
        }

        return found;
    }

    public final boolean checkRootAppFiles() {
        String[] suFiles = StringConstants.FILE_NAMES;

        // checkFileInPaths records the event, so this loop adds none of its own and stops at the
        // first file found.
        for (String file : suFiles) {
            if (checkFileInPaths(file)) {
                return true;
            }
        }

        return false;
    }

    public final boolean checkSystemProperty(String commandLine, String expectedResponse) {
        // The command is a decoded prefix plus commandLine; null output is a miss, and only an
        // exact, case-sensitive match of the whole response counts.
        String response = ShellUtils.tryReadCommand(
                StringDecoder.decodeHexString("") + commandLine);

        boolean matched = response != null && response.equals(expectedResponse);
        if (matched) {
            this.addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),commandLine +
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + expectedResponse);
        }

        return matched;
    }

    /**
     * Per process the order is the test list (only when onTesting), the suspicious names, then one
     * decoded name. The first match ends the whole scan, and test-list hits go through
     * addPropertyEvent instead of addStringEvent.
     */
    public final boolean checkRunningProcessNames(Context context, boolean onTesting) {
        final String tag = StringDecoder.decodeHexString("");
        final ActivityManager manager = (ActivityManager)
                context.getSystemService(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        // A missing service or a null process list counts as no detection rather than an error.
        if (manager == null) return false;

        final List<ActivityManager.RunningAppProcessInfo> processes = manager
                .getRunningAppProcesses();
        if (processes == null) return false;

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Unnamed processes are skipped instead of failing the contains checks.
            if (process.processName == null) continue;

            if (onTesting) {
                for (String path : StringConstants.EMPTY_STRINGS) {
                    if (process.processName.contains(path)) {
                        final String detail = reportingEnabled ?
                                process.processName
                                : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

                        this.addPropertyEvent(tag, detail);
                        return true;
                    }
                }
            }

            for (String path : StringConstants.SUSPICIOUS_NAMES) {
                if (process.processName.contains(path)) {

                    final String detail = reportingEnabled ?
                            process.processName
                                    : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                    this.addStringEvent(tag, detail);
                    return true;
                }
            }

            if (process.processName.contains(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {

                final String detail = reportingEnabled ?
                        process.processName
                                : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                this.addStringEvent(tag, detail);
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same matching order as checkRunningProcessNames, applied to package names from
     * daily usage stats.
     */
    public final boolean checkUsageStats(Context context, boolean onTested) {
        final String tag = StringDecoder.decodeHexString("");
        final UsageStatsManager manager = (UsageStatsManager)
                context.getSystemService(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        if (manager == null) return false;

        final long now = System.currentTimeMillis();
        // The window is the last 100,000,000 ms, about 27.8 hours, ending now.
        final List<UsageStats> stats = manager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, now - 100000000L, now);
        // A null stats list counts as no detection.
        if (stats == null) return false;

        for (UsageStats stat : stats) {
            String name = stat.getPackageName();
            if (name == null) continue;

            if (onTested) {
                for (String path : StringConstants.EMPTY_STRINGS) {
                    if (name.contains(path)) {
                        final String detail = reportingEnabled ?
                                name
                                : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                         this.addPropertyEvent(tag, detail);
                        return true;
                    }
                }
            }

            for (String check : StringConstants.SUSPICIOUS_NAMES) {
                if (name.contains(check)) {
                    final String detail = reportingEnabled ?
                            name
                            : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                    this.addStringEvent(tag, detail);
                    return true;
                }
            }

            if (name.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                final String message = reportingEnabled ? name : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                this.addStringEvent(tag, message);
                return true;
            }
        }

        return false;
    }

    public final boolean checkSystemPropertyNames(boolean useTestMode) {
        // Runs three decoded commands in order and skips any with null output. A non-null output
        // is matched against the test list if enabled, then the suspicious names, then one decoded
        // marker; the first match ends the method. With reporting on, the detail is command,
        // separator and matched text; otherwise it is the command alone.
        final String[] nativeCommands = {
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
        };
        final String tag = StringDecoder.decodeHexString("");

        for(String command : nativeCommands) {
            String prop = ShellUtils.tryReadCommand(command);
            if(prop != null) {
                if(useTestMode) {
                    for(String check : StringConstants.EMPTY_STRINGS) {
                        if(prop.contains(check)) {
                            final String detail = reportingEnabled ? command +
                                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + check
                                    : command;
                            this.addPropertyEvent(tag, detail);
                            return true;
                        }
                    }
                }

                for(String check : StringConstants.SUSPICIOUS_NAMES) {
                    if(prop.contains(check)) {
                        final String detail = reportingEnabled ? command +
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + check
                                : command;
                        this.addStringEvent(tag, detail);
                        return true;
                    }
                }

                if(prop.contains(StringDecoder.xorDecode(
                        StringDecoder.hexToBytes("")))) {
                    final String detail = reportingEnabled ? command +
                            StringDecoder.xorDecode(StringDecoder.hexToBytes("")) +
                            StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
                            : command;
                    this.addStringEvent(tag, detail);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scans activities that resolve a decoded intent action, with MATCH_ALL turning off platform
     * result filtering, and stops at the first package that passes isSuspiciousPackage. That
     * package is saved for the fast path in hasSuspiciousInstaller, and any exception yields
     * false.
     */
    public final boolean checkRootManagerApps(PackageManager pm) {
        try {
            final Intent intent = new Intent(
                    StringDecoder.decodeHexString(""));
            final List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_ALL);
            if (activities == null) return false;

            for (ResolveInfo info : activities) {
                // Entries without activity info are skipped, not treated as failures.
                if (info.activityInfo == null) continue;

                String packageName = info.activityInfo.packageName;
                if (packageName != null && isSuspiciousPackage(pm, packageName)) {
                    if (store != null) store.save(packageName);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Matches a non-system app with exactly 2 activities, 2 services, 1 receiver and 1 provider
     * that requests every permission of either decoded set and whose APK is 20 to 40 KiB or 9216
     * to 20480 KiB. Any failing step, including a missing package, returns false.
     */
    public final boolean isSuspiciousPackage(PackageManager pm, String packageName) {
        try {
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS |
                            PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS |
                            PackageManager.GET_PROVIDERS);

            if (info == null) return false;
            ApplicationInfo application = info.applicationInfo;
            //checks on package
            if (application == null || (application.flags & ApplicationInfo.FLAG_SYSTEM) != 0) return false;

            //second check on info
            if (info.activities == null || info.services == null || info.receivers == null || info.providers == null) return false;

            //third check on info.activities, info.services, info.receivers, info.providers,
            if (info.activities.length == 2 && info.services.length == 2 && info.receivers.length == 1 && info.providers.length == 1) {

                HashSet<String> permissionSet1 = new HashSet<>(Arrays.asList(
                        StringDecoder.decodeHexString(""),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
                ));

                HashSet<String> permissionSet2 = new HashSet<>(Arrays.asList(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
                ));

                // Rejects early when fewer permissions are requested than permissionSet1 holds;
                // this also rejects in that case even if permissionSet2 would have matched.
                if (info.requestedPermissions == null || info.requestedPermissions.length < permissionSet1.size()) return false;

                //fourth check on permissions
                final Set<String> permissions = new HashSet<>(Arrays.asList(info.requestedPermissions));
                if (permissions.containsAll(permissionSet1) || permissions.containsAll(permissionSet2)) {
                    final String apkSource = application.sourceDir;
                    final File apkFile = new File(apkSource);
                    // Integer division truncates to whole KiB: 30,000 bytes gives 29 and passes,
                    // 41,983 bytes gives 40 and still passes, 41,984 gives 41 and fails.
                    final long apkSize = apkFile.length() / 1024;

                    //fifth size check, in KiB
                    if ((apkSize >= 20 && apkSize <= 40) || (apkSize >= 9 * 1024 && apkSize <= 20 * 1024)) {
                        final String message = reportingEnabled ? packageName : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                        this.addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), message);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Packages that are not installed are dropped, so the array can be shorter than the input or
     * empty.
     */
    public final String[] getSourceDirs(Context context, String[] packages) {
        List<String> sources = new ArrayList<>();

        for (String pkg : packages) {
            ApplicationInfo info = this.getApplicationInfoOrNull(context, pkg);
            if (info != null) {
                sources.add(info.sourceDir);
            }
        }

        return sources.toArray(new String[0]);
    }

    /**
     * Uses the flags-object overload from API 33 and the int-flag one below it; only
     * NameNotFoundException is caught and turned into null.
     */
    public final ApplicationInfo getApplicationInfoOrNull(Context context, String packageName) {
        try {
            final PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return pm.getApplicationInfo(
                        packageName, PackageManager.ApplicationInfoFlags.of(0));
            }

            return pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Checks the test list first when requested, then the suspicious names; the first installed
     * match ends the scan and records one event.
     */
    public final boolean checkPackagesInstalled(Context context, boolean useTestMode) {
        final String tag = StringDecoder.decodeHexString("");

        if (useTestMode) {
            for (String path : StringConstants.EMPTY_STRINGS) {
                if (this.getApplicationInfoOrNull(context, path) != null) {
                    final String detail = (reportingEnabled ? path : StringDecoder
                            .xorDecode(StringDecoder.hexToBytes("")));

                    this.addPropertyEvent(tag, detail);
                    return true;
                }
            }
        }

        for (String path : StringConstants.SUSPICIOUS_NAMES) {
            if (this.getApplicationInfoOrNull(context, path) != null) {
                final String detail = reportingEnabled ? path
                        : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                addStringEvent(tag, detail);
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike CheckTask and HookCheckTask, this check reports itself as blocking.
     */
    @Override
    public boolean isBlocking() { return true; }
}
