/*
 * Listens for the app's own monitoring broadcasts while the process is in the foreground and
 * relays them to a PeriodicChecker. It registers itself on the application context, starts the
 * checker's scheduler, and observes the process lifecycle. ON_RESUME re-registers and restarts the
 * scheduler, while ON_PAUSE unregisters and stops it. Incoming intents carry one of three extras,
 * checked in a fixed order, that lead to a heartbeat, an error report or a stop. The registered
 * flag, guarded by synchronized methods, keeps register and unregister calls paired.
 */
package com.zallador.talsec_security.security.runner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zallador.talsec.security.StringUtils;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.PeriodicChecker;

class TalsecMonitoringReceiver extends BroadcastReceiver implements LifecycleEventObserver {

    public static final String primaryExtraKey     = StringDecoder.decodeHexString("");
    public static final String secondaryExtraKey   = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String tertiaryExtraKey    = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String lifecycleExtraKey   = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String unusedExtraKey      = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final Context context;
    /**
     * Single action filter shared by every instance.
     */
    public static final IntentFilter monitorFilter = new IntentFilter(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    public final PeriodicChecker listener;
    public final ResultSink.StopCallback callbacks;
    public final Lifecycle lifecycle;
    /**
     * Tracks registration because Android throws when unregistering a receiver that is not
     * registered.
     */
    public boolean registered = false;

    public TalsecMonitoringReceiver(Context context, PeriodicChecker listener, ResultSink.StopCallback callbacks) {
        this.context = context;
        this.listener = listener;
        this.callbacks = callbacks;
        // The process-wide lifecycle, so pauses and resumes reflect the whole app rather than one
        // activity.
        this.lifecycle = ProcessLifecycleOwner.get().getLifecycle();
    }

    public void stopObserving() {
        lifecycle.removeObserver(this);
    }

    /**
     * With a null context only the lifecycle observer is added, so registration and the scheduler
     * start wait for the next ON_RESUME.
     */
    public void startMonitoring(Context context) {
        if (context != null) {
            registerSelf(context);
            if (listener != null) {
                listener.startScheduler();
            }
        }
        lifecycle.addObserver(this);
    }

    /**
     * Stops the scheduler even when the context is null or nothing was registered; the listener
     * must be non-null here, since it is used without a check.
     */
    public synchronized void stopMonitoring(Context context) {
        if (context != null) {
            if (registered) {
                // Uses the application context, the same one registerSelf registered with.
                final Context appContext = context.getApplicationContext();
                if (appContext != null) {
                    appContext.unregisterReceiver(this);
                    registered = false;
                }
            }
        }
        listener.stopScheduler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the first extra found is handled, so an intent carrying several acts on the
        // earliest one checked.
        if (intent != null) {
            if (intent.hasExtra(StringDecoder.decodeHexString(""))) {
                String extra = intent.getStringExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                if (extra != null) {
                    handleAction(extra);
                }
            } else if (intent.hasExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                String error = intent.getStringExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                if (error != null) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            } else if (intent.hasExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                String event = intent.getStringExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                // Only an event matching the fixed value stops monitoring; other values are
                // ignored.
                if (event != null && StringUtils.matches("", event)) {
                    // The lifecycle observer stays attached, so the next ON_RESUME starts
                    // monitoring again.
                    stopMonitoring(context);
                }
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                callbacks.onResume();
                registerSelf(context);
                listener.startScheduler();
                break;
            case ON_PAUSE:
                // A pause goes through the same stopMonitoring used by the stop broadcast, so the
                // scheduler stops either way.
                stopMonitoring(context);
                break;
            default:
                break;
        }
    }

    /**
     * A heartbeat is delivered only when the action matches the fixed value and a listener exists;
     * any other action ends without a callback.
     */
    public final void handleAction(String action) {
        if (action.equals(StringDecoder.decodeHexString(""))) {
            if (listener != null) {
                listener.onHeartbeat();
                return;
            }
        }
        StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    }

    /**
     * Does nothing if already registered or if no application context is available, leaving the
     * flag false in the latter case.
     */
    public final synchronized void registerSelf(Context context) {
        if (context != null) {
            if (!registered) {
                final Context appContext = context.getApplicationContext();
                if (appContext != null) {
                    // From API 33 the flag overload is used with RECEIVER_NOT_EXPORTED, so
                    // broadcasts from other apps cannot reach this receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        appContext.registerReceiver(this, monitorFilter,
                                Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        appContext.registerReceiver(this, monitorFilter);
                    }
                    // Set only after the registration call has been made.
                    registered = true;
                }
            }
        }
    }
}
