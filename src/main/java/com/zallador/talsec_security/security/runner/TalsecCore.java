/*
 * Builds and holds the single TalsecService for the process, wiring it to a SecurityBuffer, the
 * shared RunnerConfigImpl and the shared SecurityEnvironment. TalsecService starts its receiver,
 * schedulers and checks in its own constructor, so the first getInstance call also starts
 * monitoring. stop() tears that monitoring down.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;
import android.view.InputEvent;

import com.zallador.talsec.security.SecurityBuffer;
import com.zallador.talsec.security.SecurityContext;
import com.zallador.talsec.security.SecurityEnvironment;
import com.zallador.talsec_security.security.api.TalsecConfig;

import java.nio.ByteBuffer;

public final class TalsecCore {
    public final TalsecService service;
    public final SecurityBuffer storage;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile TalsecCore instance;

    public TalsecCore(Context context, TalsecConfig config) {
        SecurityContext securityContext = new SecurityContext(context);
        storage = new SecurityBuffer(securityContext.getAppInfo());
        // The RunnerConfig is fetched before the environment and the service, which both take
        // values from it.
        RunnerConfig runnerConfig = RunnerConfigImpl.getInstance(config);
        SecurityEnvironment environment = SecurityEnvironment.getInstance(securityContext, config, context, runnerConfig.getStringArraySettings());
        service = new TalsecService(context, storage.getSettingsStore(), securityContext.getAppInfo().getPackageName(), environment, runnerConfig, config);
    }

    /**
     * Later calls return the first instance and ignore their context and config, even after
     * stop().
     */
    public static TalsecCore getInstance(Context context, TalsecConfig config) {
        if (instance == null) {
            synchronized (TalsecCore.class) {
                if (instance == null) {
                    instance = new TalsecCore(context, config);
                }
            }
        }
        return instance;
    }

    public void stop() {
        if (service != null) {
            service.shutdown();
        }
    }

    public ByteBuffer getBuffer() {
        return storage.getByteBuffer();
    }

    public boolean handleInputEvent(InputEvent event) {
        // Forwards the event to the checker's touch monitor and returns its verdict.
        return service.checker.touchPermissionMonitor.onInputEvent(event);
    }
}
