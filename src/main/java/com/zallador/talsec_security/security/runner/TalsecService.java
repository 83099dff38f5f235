/*
 * Wires and starts the runtime checks. The constructor builds a SecurityMonitor, a ReportSender, a
 * BroadcastThreatReporter, a SecurityCheckManager, a PeriodicChecker and the monitoring receiver,
 * then starts them. Blocking checks run on the constructing thread before the constructor returns.
 * Initialization, the non-blocking checks and the device-info report run on two new threads, and a
 * single-thread executor reruns checks every 180 seconds. The SecurityMonitor serves as both the
 * ResultSink's result callback and the receiver's stop callback, and shutdown() stops what the
 * constructor started.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.AppInfoProvider;
import com.zallador.talsec.security.CheckResult;
import com.zallador.talsec.security.ConfigLists;
import com.zallador.talsec.security.DeviceInfoCollector;
import com.zallador.talsec.security.PackageScanner;
import com.zallador.talsec.security.PayloadEncoder;
import com.zallador.talsec.security.PeriodicChecker;
import com.zallador.talsec.security.ReportSender;
import com.zallador.talsec.security.SecurityCheckManager;
import com.zallador.talsec.security.SecurityMonitor;
import com.zallador.talsec.security.SettingsStore;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.TalsecStorage;
import com.zallador.talsec_security.security.api.TalsecConfig;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TalsecService implements PayloadEncoder {
    public final SecurityCheckManager checker;
    public final ReportSender reportSender;
    public final SecurityMonitor securityMonitor;
    public final Context context;
    public final TalsecMonitoringReceiver receiver;
    /**
     * Static, so it holds the future from the most recently constructed service.
     */
    public static ScheduledFuture<?> scheduledCheck;
    public ScheduledExecutorService checkExecutor;
    /**
     * Both are in seconds: the first periodic check waits 180 s, and each later one starts 180 s
     * after the previous run ends, since scheduleWithFixedDelay measures from completion.
     */
    public static final int INITIAL_DELAY_SECONDS = 180;
    public static final int PERIOD_SECONDS = 180;

    static {
        // Loads the native library once, when the class is first initialized and before any
        // constructor runs.
        System.loadLibrary(StringDecoder.decodeHexString(""));
    }

    public TalsecService(Context context,
                           SettingsStore settingsStore,
                           String packageName,
                           AppInfoProvider appInfoProvider,
                           RunnerConfig runnerConfig,
                           TalsecConfig config) {
        this.context = context;

        securityMonitor = new SecurityMonitor(context);
        ResultSink resultSink = new ResultSink(
                new DeviceInfoCollector(context), securityMonitor);
        // The service passes itself as the reporter's PayloadEncoder.
        reportSender = new ReportSender(
                appInfoProvider, resultSink, packageName, runnerConfig, this);
        BroadcastThreatReporter threatReporter =
                new BroadcastThreatReporter(context, runnerConfig.getIntegerSettings(), securityMonitor);
        checker = new SecurityCheckManager(
                context,
                settingsStore,
                reportSender,
                appInfoProvider,
                runnerConfig,
                threatReporter);

        PeriodicChecker periodicChecker = new PeriodicChecker(
                reportSender, threatReporter);
        receiver = new TalsecMonitoringReceiver(
                context,
                periodicChecker,
                securityMonitor);
        receiver.startMonitoring(context);
        securityMonitor.startScheduler();

        // Blocking checks run first and synchronously, so the constructor, and with it
        // TalsecCore.getInstance, returns only after they finish; the background work starts after
        // them.
        runBlockingChecks(context);
        startInitThread(context, config);
        schedulePeriodicCheck(context);
        runOtherChecks(context);
    }

    /**
     * Runs on the init thread. ConfigLists.createOrNull may yield null, which is passed to
     * initHook as is, and the hook check runs only when the manager exposes one after initHook.
     */
    private void initInBackground(Context context, TalsecConfig config) {
        TalsecStorage.INSTANCE.initialize(context);
        ConfigLists conf = ConfigLists.createOrNull(config);
        checker.initHook(conf, null);
        PackageScanner hookCheck = checker.hookCheck;
        if (hookCheck != null) {
            hookCheck.execute(context);
        }
    }

    public final void startInitThread(Context context, TalsecConfig config) {
        // Nothing joins this thread, so it can still be running when the periodic schedule starts.
        new Thread(() -> initInBackground(context, config)).start();
    }

    /**
     * Each call builds a new RecheckTask bound to this service's checker.
     */
    public final Runnable createCheckTask(Context androidContext) {
        return new RecheckTask(checker, androidContext);
    }

    public final void schedulePeriodicCheck(Context androidContext) {
        Runnable checkTask = createCheckTask(androidContext);
        // A new executor is made on every call, and scheduledCheck keeps only the latest future.
        checkExecutor = Executors.newScheduledThreadPool(1);
        scheduledCheck = checkExecutor.scheduleWithFixedDelay(checkTask, INITIAL_DELAY_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    // Blocking checks run right away on the calling thread
    public final void runBlockingChecks(Context androidContext) {
        List<CheckResult> checkResults = checker.getChecks();
        for (CheckResult checkResult : checkResults) {
            // Null entries are skipped, and only blocking checks run here; the rest are left to
            // runOtherChecks.
            if (checkResult != null && checkResult.isBlocking()) {
                checkResult.execute(androidContext);
            }
        }
    }

    // The remaining checks run on a background thread, followed by the device info report
    public final void runOtherChecks(Context appContext) {
        new Thread(() -> {
            List<CheckResult> asyncCheckResults = checker.getChecks();
            for (CheckResult checkResult : asyncCheckResults) {
                if (checkResult != null && !checkResult.isBlocking()) {
                    checkResult.execute(appContext);
                }
            }
            // Device info is sent only after the loop finishes, so it follows every non-blocking
            // check's execute call.
            reportSender.sendDeviceInfo(appContext);
        }).start();
    }

    /**
     * Cancels the scheduled check with interruption, then stops the executor, the report queue's
     * flush executor, the receiver, the lifecycle observer and the monitor's scheduler. It expects
     * the constructor to have completed, since checkExecutor is used without a null check.
     */
    public void shutdown() {
        if (scheduledCheck != null) {
            scheduledCheck.cancel(true);
        }
        checkExecutor.shutdownNow();
        reportSender.reportQueue.flushExecutor.shutdown();
        receiver.stopMonitoring(context);
        receiver.stopObserving();
        securityMonitor.stopScheduler();
    }

    @Override
    public String encode(String stringValue) {
        return null;
    }
}
