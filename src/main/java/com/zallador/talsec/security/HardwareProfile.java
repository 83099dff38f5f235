/*
 * Sorts the device against EmulatorProfiles, either into a bare Status or into a JSON description
 * that also lists the matching profiles. Both entry points build a fresh EmulatorProfiles, call
 * getMatchingProfiles and then pass its result to statusOf. statusOf reads the per-profile counts
 * that this call leaves behind, so the order of calls matters. The constructor ignores its
 * context.
 */
package com.zallador.talsec.security;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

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
            return statusOf(emulatorProfiles, emulatorProfiles.getMatchingProfiles());
        } catch (RuntimeException e) {
            return Status.UNDETERMINED;
        }
    }

    /**
     * @param matching the profiles that {@code getMatchingProfiles} found, which also counted each
     *                 profile's matching fields
     */
    private static Status statusOf(EmulatorProfiles emulatorProfiles, List<EmulatorProfiles.DeviceProfile> matching) {
        if (!matching.isEmpty()) {
            // Any full match wins before near misses are looked at.
            return Status.DETECTED;
        }
        for (EmulatorProfiles.DeviceProfile profile : emulatorProfiles.profiles) {
            // A near miss needs at least two non-null fields, so a one-field profile never counts
            // as likely. Example: nonNullCount 4 with matchCount 3 gives LIKELY_DETECTED, while
            // matchCount 2 does not. The first qualifying profile in list order returns.
            if (profile.nonNullCount > 1 && profile.matchCount == profile.nonNullCount - 1) {
                return Status.LIKELY_DETECTED;
            }
        }
        return Status.NOT_DETECTED;
    }

    /**
     * @return the status and the profiles that match
     */
    public JSONObject describe() {
        JSONObject description = new JSONObject();
        try {
            EmulatorProfiles emulatorProfiles = new EmulatorProfiles();
            List<EmulatorProfiles.DeviceProfile> matching = emulatorProfiles.getMatchingProfiles();
            JSONArray profiles = new JSONArray();
            for (EmulatorProfiles.DeviceProfile profile : matching) {
                // If a profile fails to convert, the catch skips both puts, so the caller can get
                // an empty object.
                profiles.put(profile.toJson());
            }
            description.put("status", statusOf(emulatorProfiles, matching).name());
            description.put("profiles", profiles);
        } catch (JSONException | RuntimeException e) {
            // an incomplete description is still returned
        }
        return description;
    }
}
