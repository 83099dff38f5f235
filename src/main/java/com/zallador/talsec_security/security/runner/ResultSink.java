/*
 * Pairs a DeviceInfoCollector with an optional ResultCallback and declares the callback interfaces
 * used by the runner classes. The one-argument constructor leaves the callback null, so callers of
 * getResultListener must expect null.
 */
package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.DeviceInfoCollector;

public class ResultSink {

    /**
     * EventBuffer.notifyCallback passes detection flags to addFlag.
     */
    public interface ResultCallback {
        void addFlag(int code);
        String describeCurrentTime();
        String getStatus();
        void reportState();
    }

    public interface StopCallback {
        void onResume();
    }

    public interface ErrorCallback {
        void onHeartbeat();
        void onError(String error);
    }

    public final DeviceInfoCollector result;
    public final ResultCallback runner;

    public ResultSink(DeviceInfoCollector result) {
        this(result, null);
    }

    public ResultSink(DeviceInfoCollector result, ResultCallback runner) {
        super();
        this.result = result;
        this.runner = runner;
    }

    public DeviceInfoCollector getDeviceInfoCollector() {
        return result;
    }

    public ResultCallback getResultListener() {
        return runner;
    }
}
