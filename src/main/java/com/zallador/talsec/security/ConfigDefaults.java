/*
 * All eight levels are 3, the high level, so no check listed here queues its events in a
 * production configuration. The private constructor keeps this a holder of constants only.
 */
package com.zallador.talsec.security;

/**
 * Reaction levels that a production configuration gives the checks. Level 3 is high: the check's
 * events are sent at once rather than queued.
 */
public final class ConfigDefaults {
    public static final int DEBUG_CHECK_LEVEL = 3;
    public static final int SIGNATURE_CHECK_LEVEL = 3;
    public static final int ROOT_PATH_CHECK_LEVEL = 3;
    public static final int DEBUG_CHECK_FLAG_LEVEL = 3;
    public static final int SECURITY_STATUS_CHECK_LEVEL = 3;
    public static final int STORAGE_ENCRYPTION_LEVEL = 3;
    public static final int ADB_SETTINGS_CHECK_LEVEL = 3;
    public static final int SECURE_SETTING_CHECK_LEVEL = 3;

    private ConfigDefaults() {
    }
}
