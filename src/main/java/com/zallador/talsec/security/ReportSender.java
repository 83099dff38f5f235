/*
 * Wraps report data together with app info, the result sink, the event queue, raw config and a
 * hasSecret flag, then passes it to ReportQueue. ReportQueue either uploads a payload at once on
 * the caller's thread or queues it for a single background thread that drains the queue 1 second
 * after creation and then every 5 seconds. An upload turns the payload into JSON and, when
 * protection is enabled, passes it to NativeGateway.sendRequest with the protection settings, an
 * optional strict-mode digest and the app key. Adding to and polling from the queue are
 * synchronized on the ReportQueue instance.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import com.zallador.talsec_security.security.runner.ResultSink;
import com.zallador.talsec_security.security.runner.RunnerConfig;

/**
 * Builds reports and hands them to a queue.
 * <p>
 * Reports are either sent immediately or queued; queued reports are flushed every 5 seconds.
 */
final public class ReportSender {
    public final ResultSink resultSink;
    public final boolean hasSecret;
    public final AppInfoProvider appInfoProvider;
    public final ReportQueue reportQueue;
    public final RunnerConfig runnerConfig;

    public ReportSender(AppInfoProvider appInfoProvider, ResultSink resultSink,
                        String packageName, RunnerConfig runnerConfig,
                        PayloadEncoder payloadEncoder) {
        this.appInfoProvider = appInfoProvider;
        // hasSecret is true whenever a package name was given, and each payload built here
        // receives that flag.
        this.hasSecret = packageName != null;
        this.resultSink = resultSink;
        this.runnerConfig = runnerConfig;
        // Creating the queue starts its flush schedule immediately, so each ReportSender owns one
        // running scheduled thread from construction on.
        this.reportQueue = new ReportQueue(runnerConfig, packageName, payloadEncoder);
    }

    /**
     * Builds a report and sends it immediately.
     *
     * @param message  report message
     * @param metadata first list of report entries
     * @param stamps   second list of report entries
     */
    public void sendReport(String message, List<JsonWritable> metadata,
                            List<JsonWritable> stamps) {
        ReportPayload report = new ReportPayload(
            appInfoProvider,
            resultSink,
            message,
            metadata,
            stamps,
            appInfoProvider.getEventQueue(),
            runnerConfig.getRawConfig(),
            hasSecret
        );
        // Uploads synchronously on the calling thread without going through the queue, so the
        // caller waits for serialization and the native send.
        reportQueue.sendRecord(report);
    }

    public void queueReport(String message, List<JsonWritable> metadata,
                            List<JsonWritable> stamps) {
        ReportPayload report = new ReportPayload(
                appInfoProvider,
                resultSink,
                message,
                metadata,
                stamps,
                appInfoProvider.getEventQueue(),
                runnerConfig.getRawConfig(),
                hasSecret
        );
        // The payload waits until the next flush run on the queue's own thread.
        reportQueue.enqueueRecord(report);
    }

    /**
     * Queues an accessibility check report. The enabled services are only collected
     * when reporting is enabled.
     *
     * @param context Context parameter
     */
    public void sendDeviceInfo(Context context) {
        // When reporting is off, null is passed, so the check is queued without a service list.
        Set<String> accessibilityServices = null;
        if (isReportingEnabled()) {
            accessibilityServices = AccessibilityCheck.getEnabledAccessibilityServices(context);
        }
        AccessibilityCheck accessibilityCheck = new AccessibilityCheck(
            appInfoProvider,
            resultSink,
            appInfoProvider.getEventQueue(),
            accessibilityServices,
            runnerConfig.getRawConfig(),
            hasSecret
        );
        reportQueue.enqueueRecord(accessibilityCheck);
    }

    public boolean isReportingEnabled() {
        // Reporting is governed by the verbose flag of the protection settings.
        return runnerConfig.getProtectionSettings().isVerbose();
    }

    public final void queueRecord(BaseReportPayload baseReportPayload) {
        reportQueue.enqueueRecord(baseReportPayload);
    }

    public EventQueue getEventQueue() {
        return appInfoProvider.getEventQueue();
    }

    public final void sendRecord(BaseReportPayload baseReportPayload) {
        reportQueue.sendRecord(baseReportPayload);
    }

    public static class ReportQueue {

        static {
            System.loadLibrary(StringDecoder.decodeHexString(""));
        }

        public final String appKey;
        public final RunnerConfig runnerConfig;
        public final LinkedList<BaseReportPayload> pendingRecords = new LinkedList<>();
        public final PayloadEncoder encoder;
        public final ScheduledExecutorService flushExecutor = Executors.newSingleThreadScheduledExecutor();

        public ReportQueue(RunnerConfig runnerConfig, String appKey, PayloadEncoder encoder) {
            this.appKey = appKey;
            this.encoder = encoder;
            this.runnerConfig = runnerConfig;
            // scheduleAtFixedRate starts the first flush after 1 second and then every 5 seconds;
            // a slow flush delays the next run instead of overlapping it, and a run that throws
            // stops all later runs.
            flushExecutor.scheduleAtFixedRate(this::flushQueue, 1, 5, TimeUnit.SECONDS);
        }

        public void sendRecord(BaseReportPayload report) {
            uploadRecord(report);
        }

        public void enqueueRecord(BaseReportPayload report) {
            addToQueue(report);
        }

        /**
         * Synchronized together with addToQueue, so producers and the flush thread never change
         * the LinkedList at the same time; an empty list gives null.
         */
        public final synchronized BaseReportPayload pollRecord() {
            if (pendingRecords.isEmpty()) {
                return null;
            }

            // Removing index 0 takes the oldest entry, so records are uploaded in the order they
            // were queued.
            return pendingRecords.remove(0);
        }

        public final void flushQueue() {
            // isEmpty is read outside the lock, so pollRecord can still return null here, which
            // the null check skips; records added during a flush are sent in the same pass.
            while (!pendingRecords.isEmpty()) {
                BaseReportPayload next = pollRecord();
                if (next != null) {
                    uploadRecord(next);
                }
            }
        }

        public final synchronized void addToQueue(BaseReportPayload report) {
            pendingRecords.add(report);
        }

        public static void submitReport(String jsonPayload, String appId, String serverUrl, String signature, String key) {
            NativeGateway.sendRequest(jsonPayload, appId, serverUrl, signature, key);
        }

        public final void uploadRecord(BaseReportPayload report) {
            try {
                RunnerConfig.ProtectionSettings ps = runnerConfig.getProtectionSettings();
                // toJson is the call that can throw the JSONException caught below.
                String jsonPayload = report.toJson().toString();

                if (!StringDecoder.decodeHexString("").equals(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                    // With protection disabled, nothing is sent.
                    if (ps.isEnabled()) {
                        String headerDigest = null;
                        // Only strict mode adds the digest header, built as a fixed prefix
                        // followed by the encoded hash of the exact JSON text being sent.
                        if (ps.isStrict()) {
                            headerDigest = StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + encodePayload(jsonPayload);
                        }
                        NativeGateway.sendRequest(jsonPayload, ps.getSecretKey(), ps.getMode(), headerDigest, appKey);
                    }
                } else {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                }
            } catch (JSONException e) {
                // Serialization failed; the record is dropped
            }
        }

        public final String encodePayload(String jsonPayload) {
            // Hashes the UTF-8 bytes and Base64-encodes the hash without line breaks, then passes
            // that text to the encoder; a null digest returns null before the encoder runs.
            String digest = computeDigest(jsonPayload.getBytes(StandardCharsets.UTF_8));
            if (digest == null) {
                return null;
            }
            return encoder.encode(digest);
        }

        public final String computeDigest(byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                // getInstance throws NoSuchAlgorithmException for an unknown algorithm name, and
                // the catch below turns that into null.
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeHexString(""));
                byte[] hash = md.digest(data);
                return Base64.encodeToString(hash, Base64.NO_WRAP);
            } catch (Exception e) {
                StringDecoder.decodeHexString("");
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                return null;
            }
        }
    }
}
