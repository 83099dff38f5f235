/*
 * Walks the manager's check list and runs each check on the stored Context in list order. Nothing
 * catches exceptions, so a check that throws stops the rest of this run.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.CheckResult;
import com.zallador.talsec.security.SecurityCheckManager;

/**
 * Runs every check again, as the periodic schedule asks.
 */
public final class RecheckTask implements Runnable {
    public final SecurityCheckManager checker;
    public final Context context;

    public RecheckTask(SecurityCheckManager checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    @Override
    public void run() {
        for (CheckResult check : checker.getChecks()) {
            // Null entries in the list are skipped instead of failing the run.
            if (check != null) {
                check.execute(context);
            }
        }
    }
}
