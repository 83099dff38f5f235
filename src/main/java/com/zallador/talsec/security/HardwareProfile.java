package com.zallador.talsec.security;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells whether the device matches a known emulator profile.
 */
public class HardwareProfile {
    public enum Status {
        /** A profile matches in every field. */
        DETECTED,
        /** A profile of two or more fields matches in all but one. */
        LIKELY_DETECTED,
        NOT_DETECTED,
        /** The device's properties couldn't be read. */
        UNDETERMINED
    }

    public HardwareProfile(Context context) {
    }

    public Status getStatus() {
        try {
            EmulatorProfiles emulatorProfiles = new EmulatorProfiles();
            if (!emulatorProfiles.getMatchingProfiles().isEmpty()) {
                return Status.DETECTED;
            }
            for (EmulatorProfiles.DeviceProfile profile : emulatorProfiles.profiles) {
                if (profile.nonNullCount > 1 && profile.matchCount == profile.nonNullCount - 1) {
                    return Status.LIKELY_DETECTED;
                }
            }
            return Status.NOT_DETECTED;
        } catch (RuntimeException e) {
            return Status.UNDETERMINED;
        }
    }

    /**
     * @return the status and the profiles that match
     */
    public JSONObject describe() {
        JSONObject description = new JSONObject();
        try {
            JSONArray matching = new JSONArray();
            for (EmulatorProfiles.DeviceProfile profile : new EmulatorProfiles().getMatchingProfiles()) {
                matching.put(profile.toJson());
            }
            description.put("status", getStatus().name());
            description.put("profiles", matching);
        } catch (JSONException | RuntimeException e) {
            // an incomplete description is still returned
        }
        return description;
    }
}
