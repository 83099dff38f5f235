package com.zallador.talsec.security;

import android.content.Context;

/**
 * A security check as the service runs it.
 */
public interface CheckResult {
    /**
     * Runs the check and reports its result.
     *
     * @param context application context
     */
    void execute(Context context);

    /**
     * @return true when the check runs at once, before start returns, rather than on a thread
     */
    boolean isBlocking();

    /**
     * @return true when the reaction level configured for the check is high
     */
    boolean isActive();
}
