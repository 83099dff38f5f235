/*
 * Watches touch events for the flags Android sets when another window covers the touched window,
 * and buffers events about what it sees. onInputEvent sends each MotionEvent to onMotionEvent,
 * builds a DetectionResult whose second argument is false for an obscured touch, sends it, and
 * flushes a copy of the buffer when the result has a failure. When monitorPermissions is on, an
 * obscured touch can refresh the list of packages granted one permission, at most once per 5
 * seconds. Flags and packages are then recorded only when that set differs from the last one
 * recorded. With monitoring off, only the first obscured touch is recorded. knownPackages,
 * lastRefresh, packageNames and firstEvent are plain fields that each obscured touch changes
 * without synchronization.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import com.zallador.talsec_security.security.runner.EventBuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TouchPermissionMonitor extends EventBuffer {

    /**
     * Minimum gap between package refreshes; a gap of exactly 5000 ms does not trigger one.
     */
    public static final long REFRESH_INTERVAL_MS = 5000L;
    public static final String MONITOR_TEXT_1 = StringDecoder.decodeHexString("");
    public static final String MONITOR_TEXT_2 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final Context context;
    /**
     * Read once from the reporter at construction, so later changes to reporting do not switch
     * modes.
     */
    public final boolean monitorPermissions;

    /**
     * Last package set recorded as an event; it starts empty.
     */
    public Set<String> knownPackages = new HashSet<>();
    /**
     * Starting at 0 makes the first call to shouldRefreshPackages return true.
     */
    public long lastRefresh = 0;
    public List<String> packageNames = new ArrayList<>();
    /**
     * Used only when monitoring is off, so that just one flag event is recorded.
     */
    public boolean firstEvent = true;

    public TouchPermissionMonitor(ReportSender reporter, Context context) {
        super(reporter);
        this.context = context;
        this.monitorPermissions = reporter.isReportingEnabled();
    }

    /**
     * Returns true only for a MotionEvent with an obscured flag; every input event, including
     * non-motion ones, still sends a result.
     */
    public boolean onInputEvent(InputEvent event) {
        boolean consumed = false;
        if (event instanceof MotionEvent) {
            consumed = onMotionEvent((MotionEvent) event);
        } else {
            StringDecoder.decodeHexString("");
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }
        // Only the second argument varies: it is false when the touch was obscured.
        DetectionResult result = new DetectionResult(true, !consumed, true);
        sendResult(StringDecoder.decodeHexString(""), result);
        if (result.hasFailure()) {
            // Sends a copy of the buffered events under a decoded tag whenever the result reports
            // a failure.
            flushCopy(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        return consumed;
    }

    public final List<String> listInstalledPackages(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // GET_PERMISSIONS is needed, or requestedPermissions and requestedPermissionsFlags are not
        // filled in.
        List<PackageInfo> installed = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        return filterPermissionPackages(installed);
    }

    public final boolean shouldRefreshPackages() {
        long now = System.currentTimeMillis();
        // For example, with lastRefresh at 10000, a call at 14000 gives a gap of 4000 and returns
        // false; a call at 15001 returns true and sets lastRefresh to 15001.
        if ((now - lastRefresh) > REFRESH_INTERVAL_MS) {
            lastRefresh = now;
            return true;
        }
        return false;
    }

    public final boolean samePackageSet(Set<String> candidate) {
        // Set equality ignores order and duplicates in packageNames.
        return knownPackages.equals(candidate);
    }

    public final boolean onMotionEvent(MotionEvent event) {
        // Touches with neither obscured flag leave all state untouched and return false.
        if (!hasFlag(event.getFlags(), MotionEvent.FLAG_WINDOW_IS_OBSCURED)
                && !hasFlag(event.getFlags(), MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)) {
            return false;
        }
        if (monitorPermissions) {
            if (shouldRefreshPackages()) {
                packageNames = listInstalledPackages(context);
            }
            // When no package holds the permission, both sets are empty and equal, so nothing is
            // recorded even on the first obscured touch.
            Set<String> candidate = new HashSet<>(packageNames);
            if (!samePackageSet(candidate)) {
                // The set is updated before the events are added, so the same package set is not
                // recorded again on later touches.
                knownPackages = candidate;
                addStringEvent(StringDecoder.decodeHexString(""), describeFlags(event.getFlags()));
                addListEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), packageNames);
            }
        } else {
            // The flag event is recorded once per instance; later obscured touches still return
            // true but add nothing.
            if (firstEvent) {
                firstEvent = false;
                addStringEvent(StringDecoder.decodeHexString(""), describeFlags(event.getFlags()));
            }
        }
        return true;
    }

    public final String describeFlags(int flags) {
        StringBuilder sb = new StringBuilder();
        // Callers only reach here with at least one flag set, so the else branch means only the
        // partially obscured flag is set.
        if (hasFlag(flags, MotionEvent.FLAG_WINDOW_IS_OBSCURED)) {
            sb.append(StringDecoder.decodeHexString(""));
        } else {
            sb.append(StringDecoder.decodeHexString(""));
        }
        return sb.toString();
    }

    // Packages that were granted the permission checked below
    public final List<String> filterPermissionPackages(List<PackageInfo> packageInfoList) {
        // 30 is only a starting capacity, and the list grows as needed.
        ArrayList<String> result = new ArrayList<>(30);
        for (PackageInfo entry : packageInfoList) {
            // Packages that request no permissions have a null or empty array and are skipped.
            if (entry.requestedPermissions != null && entry.requestedPermissions.length > 0) {
                for (int idx = 0; idx < entry.requestedPermissions.length; idx++) {
                    if (entry.requestedPermissions[idx].equals(StringDecoder.decodeHexString(""))) {
                        // requestedPermissionsFlags runs parallel to requestedPermissions, so the
                        // same index gives the grant state of the matched permission.
                        if ((entry.requestedPermissionsFlags[idx] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            result.add(entry.packageName);
                        }
                        // Each package is checked for the permission only once; once it matches,
                        // the remaining entries are skipped whether or not it was granted.
                        break;
                    }
                }
            }
        }
        return result;
    }

    public final boolean hasFlag(int mask, int flag) {
        // True only when every bit of flag is in mask; for example, mask 0x3 with flag 0x1 is
        // true, and mask 0x2 with flag 0x1 is false.
        return ((mask & flag) == flag);
    }

    @Override
    public void execute(Context context) {

    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
