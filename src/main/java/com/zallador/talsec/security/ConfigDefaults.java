package com.zallador.talsec.security;

/**
 * Reaction levels that a production configuration gives the checks. Level 3 is high: the check's
 * events are sent at once rather than queued.
 */
public final class ConfigDefaults {
    public static final int SETTING_2 = 3;
    public static final int SETTING_4 = 3;
    public static final int SETTING_6 = 3;
    public static final int SETTING_7 = 3;
    public static final int SETTING_9 = 3;
    public static final int SETTING_11 = 3;
    public static final int SETTING_13 = 3;
    public static final int SETTING_14 = 3;

    private ConfigDefaults() {
    }
}
