/*
 * Gathers a snapshot of device state in the constructor: biometric capability, a root check, a
 * hardware profile, a global setting flag, Google Play services availability, whether one package
 * is installed, the security patch level, the output of three commands, a label for one file's
 * first line and two reflectively read boolean flags. Each value is computed once and stored in a
 * final field, so most getters return construction-time state. The exceptions are
 * getBiometricStatus, getHardwareInfo and getRootStatus, which query their held objects on each
 * call. ReportBuilder reads these getters to build its JSON report.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Collects device-related information.
 * <p>
 * Use {@link ReportBuilder} to convert the collected data into a {@code JSONObject}.
 */
public class DeviceInfoCollector {

    /**
     * Set from DeviceInfo.fromContext; getRootStatus checks it for null and then returns a fixed
     * fallback label instead of calling isRooted.
     */
    public final DeviceInfo rootDetector;
    public final HardwareProfile hardwareProfile;
    public final boolean globalSettingEnabled;
    public final boolean playServicesAvailable;
    public final boolean packageFound;
    /**
     * Null unless one of the two permission checks in the constructor passed, and
     * getBiometricStatus then returns null.
     */
    public final BiometricManager biometricManager;
    public final String firstCommandOutput;
    public final String secondCommandOutput;
    public final String thirdCommandOutput;
    public final String fileCheckResult;
    public final String securityPatch;
    public final String reflectedFlagOne;
    public final String reflectedFlagTwo;

    public static final String TAG = StringDecoder.decodeHexString("");

    /**
     * Every check runs synchronously on the calling thread, including starting three processes and
     * reading a file, so construction is not cheap. No check reads another field, so the order of
     * the assignments below does not change any result.
     */
    public DeviceInfoCollector(Context context) {
        // The first permission is only checked on API 28 and newer
        boolean hasBiometric = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                && context.checkSelfPermission(StringDecoder.decodeHexString(""))
                       == PackageManager.PERMISSION_GRANTED;
        // Fallback check: below API 28, or when the first permission is missing, the second
        // permission is tried on any API level.
        if (!hasBiometric) {
            hasBiometric = context.checkSelfPermission(StringDecoder.decodeHexString(""))
                       == PackageManager.PERMISSION_GRANTED;
        }
        // BiometricManager is only created when a permission was granted; otherwise biometric
        // reporting is skipped entirely.
        this.biometricManager = hasBiometric ? BiometricManager.from(context) : null;
        this.rootDetector = DeviceInfo.fromContext(context);
        this.hardwareProfile = new HardwareProfile(context);
        this.globalSettingEnabled = checkGlobalSetting(context);
        this.playServicesAvailable = checkPlayServices(context);
        this.packageFound = isPackageInstalled(context);
        this.securityPatch = readSecurityPatch();
        this.firstCommandOutput = readFirstCommandOutput();
        this.secondCommandOutput = readSecondCommandOutput();
        this.thirdCommandOutput = readThirdCommandOutput();
        this.fileCheckResult = readFileCheck();
        // Both flags use the same reflective lookup on one class, and only the method name passed
        // in differs.
        this.reflectedFlagOne = readReflectedFlag(StringDecoder.decodeHexString(""));
        this.reflectedFlagTwo = readReflectedFlag(StringDecoder.decodeHexString(""));
    }

    /**
     * Returns the text "true" or "false", so the report stores this value as a JSON string, unlike
     * the Play services and package flags, which it stores as booleans.
     */
    public String getGlobalSettingEnabled() {
        return String.valueOf(globalSettingEnabled);
    }

    /**
     * Returns the biometric status as a string, or {@code null} if the biometric manager
     * is unavailable or the check is not permitted.
     */
    public String getBiometricStatus() {
        if (biometricManager == null) {
            return null;
        }
        try {
            // BIOMETRIC_WEAK accepts class 2 or class 3 biometrics, so any enrolled biometric of
            // at least that strength gives BIOMETRIC_SUCCESS.
            int statusCode = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            switch (statusCode) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    return StringDecoder.decodeHexString("");
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    return StringDecoder.decodeHexString("");
                // Missing hardware and temporarily unavailable hardware share one label.
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    return StringDecoder.decodeHexString("");
                // Any other status code, such as security update required or unsupported, falls to
                // this default label.
                default:
                    return StringDecoder.decodeHexString("");
            }
        } catch (SecurityException e) {
            // Permission not granted
            return null;
        }
    }

    public final boolean checkPlayServices(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Only ConnectionResult.SUCCESS counts as available; states such as
        // SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED give false.
        return availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public final boolean isPackageInstalled(Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(StringDecoder.decodeHexString(""), PackageManager.GET_META_DATA);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final boolean checkGlobalSetting(Context context) {
        // Only exactly 1 counts as enabled: a missing setting reads as the default 0, and a value
        // such as 2 also gives false.
        return readGlobalSetting(context) == 1;
    }

    public String getFirstCommandOutput() {
        return firstCommandOutput;
    }

    public final String readFirstCommandOutput() {
        return commandOutputOrDefault(StringDecoder.decodeHexString(""));
    }

    public boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    public boolean isPackageFound() {
        return packageFound;
    }

    /**
     * Returns the hardware profile as a string.
     */
    public String getHardwareInfo() {
        return hardwareProfile.describe().toString();
    }

    /**
     * Returns the current root-detection status.
     */
    public String getRootStatus() {
        // Without a detector this method returns a fixed label rather than throwing.
        if (rootDetector == null) {
            return StringDecoder.decodeHexString("");
        }
        // isRooted runs on every call instead of being cached at construction.
        boolean rooted = rootDetector.isRooted();
        return StringDecoder.decodeHexString(rooted ? "" : "");
    }

    public final String readSecondCommandOutput() {
        return commandOutputOrDefault(StringDecoder.decodeHexString(""));
    }

    public final String readSecurityPatch() {
        // Build.VERSION.SECURITY_PATCH is the patch-level string from the system build;
        // ReportBuilder leaves the key out when it is null.
        return android.os.Build.VERSION.SECURITY_PATCH;
    }

    public String getSecurityPatch() {
        return securityPatch;
    }

    public String getReflectedFlagOne() {
        return reflectedFlagOne;
    }

    public String getReflectedFlagTwo() {
        return reflectedFlagTwo;
    }

    public String getFileCheckResult() {
        return fileCheckResult;
    }

    public String getSecondCommandOutput() {
        return secondCommandOutput;
    }

    /**
     * Reads the first line of a file and classifies it by its content.
     */
    public final String readFileCheck() {
        File file = new File(StringDecoder.decodeHexString(""));
        // try-with-resources closes the reader on each return path, including the early return for
        // an empty file.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // readLine returns null for an empty file, which gets its own label.
            if (line == null) {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            }

            // The first match wins, so a line that contains both markers gets the first marker's
            // label.
            if (line.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            } else if (line.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            } else {
                return StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            }
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a missing or unreadable file also ends
            // here with its own label.
            return StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }
    }

    public final int readGlobalSetting(Context context) {
        // This overload of Settings.Global.getInt returns the default 0 when the setting is absent
        // or not an integer, instead of throwing SettingNotFoundException.
        return Settings.Global.getInt(context.getContentResolver(),
                StringDecoder.decodeHexString(""),
                0);
    }

    public final String readThirdCommandOutput() {
        return commandOutputOrDefault(StringDecoder.decodeHexString(""));
    }

    /**
     * Runs the given command and returns its output, or a fallback value if it fails or prints nothing.
     */
    public final String commandOutputOrDefault(String command) {
        // There are three outcomes: non-empty output is returned as is, any exception returns one
        // fallback, and a null or empty result returns the other fallback.
        try {
            String value = ShellUtils.readCommandOutput(command);

            // readCommandOutput returns null when no stream or no token was read; both null and ""
            // fall through to the fallback below.
            if (value != null && !value.isEmpty()) {
                return value;
            }
        } catch (Exception ignored) {
            return StringDecoder.decodeHexString("");
        }
        return StringDecoder.decodeHexString("");
    }

    public String getThirdCommandOutput() {
        return thirdCommandOutput;
    }

    /**
     * Invokes a static boolean method by name via reflection and returns its value as a string.
     */
    public final String readReflectedFlag(String methodName) {
        try {
            // Any Exception gives the first fallback: a missing class or method, a non-static
            // method (invoke with a null receiver throws), or a null or non-Boolean return that
            // fails at the cast or at booleanValue.
            Class<?> targetClass = Class.forName(StringDecoder.decodeHexString(""));
            Method getter = targetClass.getMethod(methodName);
            return String.valueOf(((Boolean) getter.invoke(null)).booleanValue());
        } catch (Exception ignored) {
            return StringDecoder.decodeHexString("");
        } catch (Error ignored) {
            return StringDecoder.decodeHexString("");
        }
    }
}
