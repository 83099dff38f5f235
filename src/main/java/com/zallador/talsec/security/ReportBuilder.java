/*
 * Turns one DeviceInfoCollector into a JSON object. Its top level holds the root status, an
 * optional biometric status, the hardware info, the global setting, Play services availability and
 * package presence, followed by an optional security patch. A nested details object holds the
 * three command outputs, the file check result and the two reflected flags. The root, biometric
 * and hardware values are read fresh from the collector on each call, and the other values come
 * from the collector's stored snapshot.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a {@link JSONObject} report from {@link DeviceInfoCollector} data.
 * <p>
 * The biometric status and the security patch are only included when they are non-null.
 */
public class ReportBuilder {

    public static final String keyRootState = StringDecoder.decodeHexString("");
    public static final String keyBiometricState = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyHardwareInfo = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyGlobalSetting = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyPlayServices = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyPackageFound = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyFirstCommandOutput = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keySecondCommandOutput = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyThirdCommandOutput = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyFileCheck = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyReflectedFlagOne = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyReflectedFlagTwo = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keyDetails = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String keySecurityPatch = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Builds a new object on each call, so calling it twice on the same collector can differ only
     * in the root, biometric and hardware entries.
     */
    public JSONObject buildJson(DeviceInfoCollector info) throws JSONException {
        JSONObject result = new JSONObject();

        result.put(StringDecoder.decodeHexString(""), info.getRootStatus());

        String biometricValue = info.getBiometricStatus();
        // JSONObject.put with a null value removes the key instead of storing null, so the key is
        // simply absent when biometrics are unavailable.
        if (biometricValue != null) {
            result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), biometricValue);
        }
        result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getHardwareInfo());
        // Stored as the string "true" or "false", while the next two values are stored as JSON
        // booleans.
        result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getGlobalSettingEnabled());
        result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.isPlayServicesAvailable());
        result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.isPackageFound());
        // The details are grouped under a single top-level key so that the command, file and
        // reflection results stay apart from the summary fields.
        JSONObject details = new JSONObject();
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getFirstCommandOutput());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getSecondCommandOutput());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getThirdCommandOutput());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getFileCheckResult());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getReflectedFlagOne());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getReflectedFlagTwo());
        result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), details);
        // getSecurityPatch returns the value captured when the collector was built, not a fresh
        // read.
        String securityPatchValue = info.getSecurityPatch();
        if (securityPatchValue != null) {
            result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), securityPatchValue);
        }

        return result;
    }
}
