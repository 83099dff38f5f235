package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.DeviceInfoCollector;

public class ResultSink {

    public interface ResultListener {
        void onResult(int code);
        String getSecondaryText();
        String getPrimaryText();
    }

    public interface StopCallback {
        void onResume();
    }

    public interface ErrorCallback {
        void onError();
        void onError(String error);
    }

    public final DeviceInfoCollector result;
    public final ResultListener runner;

    public ResultSink(DeviceInfoCollector result) {
        this(result, null);
    }

    public ResultSink(DeviceInfoCollector result, ResultListener runner) {
        super();
        this.result = result;
        this.runner = runner;
    }

    public DeviceInfoCollector getDeviceInfoCollector() {
        return result;
    }

    public ResultListener getResultListener() {
        return runner;
    }
}
