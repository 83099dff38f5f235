/*
 * Collects what the checks report: status messages with codes, reaction levels, suspicious apps
 * found by the scan, and the listener and integer settings the checks read back.
 */
package com.zallador.talsec_security.security.runner;

import com.zallador.talsec_security.security.api.SuspiciousAppInfo;
import com.zallador.talsec_security.security.runner.RunnerConfig.IntegerSettings;

import java.util.ArrayList;

/**
 * Where the checks report: the reaction level of each check, its threats, and the listener of their flags.
 */
public interface ThreatReporter {
    void reportStatus(Integer statusCode, String message);

    ResultSink.ResultCallback getListener();

    void reportCode(Integer level);

    /**
     * The suspicious apps are passed as an ArrayList of Parcelable entries together with a result
     * string.
     */
    void reportSuspiciousApps(String result, ArrayList<SuspiciousAppInfo> suspiciousAppsInfo);

    IntegerSettings getLevels();
}
