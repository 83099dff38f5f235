/*
 * Turns threat-check outcomes into broadcasts that stay inside the app process. The constructor
 * gets the process-wide LocalBroadcastManager for the context and stores the reaction levels and
 * result callback, which the getters return unchanged. reportStatus broadcasts the message when
 * the status is null or 1 and stays silent for 0. reportSuspiciousApps passes through
 * broadcastResults, which also attaches the app list. Action and extra keys are obtained from
 * StringDecoder.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.api.SuspiciousAppInfo;
import com.zallador.talsec_security.security.runner.RunnerConfig.IntegerSettings;

import java.util.ArrayList;

/**
 * Sends local broadcasts with reported results and suspicious app information.
 * <p>
 * This reporter uses a {@link LocalBroadcastManager} to send broadcast intents carrying the reported
 * message and, where available, the list of suspicious apps.
 */
public class BroadcastThreatReporter implements ThreatReporter {

    /**
     * Both keys are decoded once, when the class is initialized.
     */
    public static final String ACTION_NAME = StringDecoder.decodeHexString("");
    public static final String EXTRA_NAME = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    public final LocalBroadcastManager broadcastManager;

    public final IntegerSettings levels;
    public final ResultSink.ResultCallback listener;

    /**
     * Constructor for BroadcastThreatReporter
     *
     * @param context   the application context
     * @param levels   reaction level of each check
     * @param listener  result callback
     */
    public BroadcastThreatReporter(Context context, IntegerSettings levels, ResultSink.ResultCallback listener) {
        // Only receivers registered with this same local manager in this process receive these
        // broadcasts.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        this.levels = levels;
        this.listener = listener;
    }

    @Override
    public void reportStatus(Integer statusCode, String message) {
        // A missing status is handled the same way as status 1.
        if (statusCode == null) {
            sendMessage(message);
        } else {
            switch (statusCode) {
                case 0:
                    // Status 0 sends nothing.
                    break;
                case 1:
                    sendMessage(message);
                    break;
                default:
                    StringDecoder.decodeHexString("");
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
                    break;
            }
        }
    }

    @Override
    public ResultSink.ResultCallback getListener() {
        return listener;
    }


    /**
     * Each call builds a new intent with the message as a string extra; LocalBroadcastManager
     * queues delivery to registered receivers on the main thread rather than invoking them inline.
     */
    public final void sendMessage(String message) {
        Intent intent = new Intent(StringDecoder.decodeHexString(""));
        intent.putExtra(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), message);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The result string and the parcelable list of suspicious apps travel in separate extras on a
     * single intent, so a receiver gets both together.
     */
    public final void broadcastResults(String result, ArrayList<SuspiciousAppInfo> suspiciousAppsInfo) {
        Intent intent = new Intent(StringDecoder.decodeHexString(""));
        intent.putExtra(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), result);
        intent.putParcelableArrayListExtra(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), suspiciousAppsInfo);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void reportCode(Integer level) {

    }

    @Override
    public void reportSuspiciousApps(String result, ArrayList<SuspiciousAppInfo> suspiciousAppsInfo) {
        broadcastResults(result, suspiciousAppsInfo);
    }

    @Override
    public IntegerSettings getLevels() {
        return levels;
    }

}
