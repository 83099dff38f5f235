package com.zallador.talsec.security;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Periodic heartbeat checker.
 * <p>
 * Runs a scheduled task that reports whether {@link #onHeartbeat()} was called within the last
 * {@link #PERIOD_SECONDS} seconds.
 */
public class PeriodicChecker extends com.zallador.talsec_security.security.runner.EventBuffer
        implements com.zallador.talsec_security.security.runner.ResultSink.ErrorCallback {
    public final com.zallador.talsec_security.security.runner.ThreatReporter callback;
    public ScheduledExecutorService executor;
    public volatile long lastPingTime = System.currentTimeMillis();
    public ScheduledFuture<?> scheduledTask;

    public static final int PERIOD_SECONDS = 10;
    public static final int INITIAL_DELAY_SECONDS = 15;

    public static final String TAG_CHECK = StringDecoder.decodeHexString("");
    public static final String TAG_DETAIL = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public PeriodicChecker(ReportSender reportService, com.zallador.talsec_security.security.runner.ThreatReporter callback) {
        super(reportService);
        this.callback = callback;
    }

    /**
     * Records the given message and reports the result from a new background thread.
     *
     * @param message message to record; ignored when {@code null}
     */
    @Override
    public void onError(final String message) {
        if (message == null) {
            return;
        }

        new Thread(() -> {
            synchronized (PeriodicChecker.this) {
                DetectionResult result = timeTask(() -> {
                    addStringEvent(StringDecoder.decodeHexString(""), message);
                    return new DetectionResult(false, true, true);
                });
                handleResult(result);
            }
        }).start();
    }

    @Override
    public void execute(Context context) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Start the periodic checking schedule.
     * Waits for ({@link #INITIAL_DELAY_SECONDS}) seconds, then runs periodic checks every {@link #PERIOD_SECONDS} seconds.
     * Does nothing while the schedule runs.
     */
    public void startScheduler() {
        if (scheduledTask != null) {
            return;
        }
        executor = Executors.newScheduledThreadPool(1);
        scheduledTask = executor.scheduleWithFixedDelay(
            this::runPeriodicCheck,
            INITIAL_DELAY_SECONDS,
            PERIOD_SECONDS,
            TimeUnit.SECONDS
        );
    }

    /**
     * Stop the periodic checking schedule.
     * Cancels any currently running task and shuts down the executor.
     */
    public void stopScheduler() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Run a single periodic check while ensuring mutual exclusion with other checks.
     */
    public final void runPeriodicCheck() {
        synchronized (PeriodicChecker.this) {
            DetectionResult result = timeTask(() -> {
                boolean isValid = isSessionValid();
                return new DetectionResult(isValid, true, true);
            });
            handleResult(result);
        }
    }

    /**
     * Updates the last ping time.
     */
    @Override
    public void onHeartbeat() {
        lastPingTime = System.currentTimeMillis();
    }

    /**
     * Verify that the last ping is recent enough.
     *
     * @return false if no ping arrived within the period
     */
    public final boolean isSessionValid() {
        long lastCheck = lastPingTime;
        long currentTime = System.currentTimeMillis();

        if (lastCheck > currentTime) {
            // Last ping lies in the future
            StringDecoder.decodeHexString("");
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            return true;
        }

        long elapsed = currentTime - lastCheck;
        if (elapsed > PERIOD_SECONDS * 1000L) {
            // No ping within the period
            addStringEvent(StringDecoder.decodeHexString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return false;
        }
        return true;
    }

    public final void handleResult(DetectionResult result) {
        sendResult(StringDecoder.decodeHexString(""), result);
        if (result.hasFailure()) {
            addNoOp(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), callback.getListener().getStatus());
        }
        result.isCompromised();
    }
}
