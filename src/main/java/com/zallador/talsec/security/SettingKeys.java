/*
 * Each constant's ordinal selects its bit in the flag int, so the order of constants is part of
 * the stored format: inserting or reordering constants moves bits.
 */
package com.zallador.talsec.security;

/**
 * Keys of the flags that the checks keep in the {@link SettingsStore}, one bit each.
 */
public final class SettingKeys {
    public enum Key {
        BASE_CHECK,
        FLAG_CHECK,
        FLAG_CHECK_DETAIL,
        CHECK_FLAG,
        STATUS_FLAG,
        CHECK_RESULT,
        STATE_RESULT,
        TOGGLE_ENABLED,
        TOGGLE_DISABLED,
        /**
         * The tenth constant uses bit 9; past 32 constants, 1 << ordinal would wrap around and
         * reuse low bits.
         */
        PROTECTED_RUNNER_FAILURE
    }

    private SettingKeys() {
    }
}
