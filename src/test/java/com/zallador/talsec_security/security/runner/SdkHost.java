/*
 * Each test builds one host, starts the SDK on it, waits and then stops it, in that order. The
 * constructor signs the app and registers a local receiver for the threat action before any start,
 * so threats from the first checks land in threats. start clears what an earlier start left
 * behind, and await pumps the main looper while the SDK's threads run.
 */
package com.zallador.talsec_security.security.runner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec.security.SecurityEnvironment;
import com.zallador.talsec.security.SecurityMonitor;
import com.zallador.talsec.security.TalsecStorage;
import com.zallador.talsec_security.security.HostDevice;
import com.zallador.talsec_security.security.api.TalsecConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The calling app as the tests play it: starts the SDK on a signed app and keeps the threat broadcasts. */
final class SdkHost {
    final Context context = RuntimeEnvironment.getApplication();
    final List<Intent> threats = new CopyOnWriteArrayList<>();
    TalsecCore core;

    SdkHost() throws Exception {
        HostDevice.signApp(context);
        // LocalBroadcastManager delivers only within this process and on the main looper, so
        // threat intents appear only after the looper is idled, as await does.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                threats.add(intent);
            }
        }, new IntentFilter(BroadcastThreatReporter.ACTION_NAME));
    }

    static TalsecConfig.Builder config(boolean prod) {
        return new TalsecConfig.Builder(RuntimeEnvironment.getApplication().getPackageName(), new String[] {"hash"}).prod(prod);
    }

    /** Starts the SDK as a new process of the app would, with none of an earlier start's singletons. */
    TalsecCore start(TalsecConfig config) {
        // All four are cleared before getInstance runs, so nothing built by an earlier test's
        // start is reused.
        TalsecCore.instance = null;
        RunnerConfigImpl.instance = null;
        SecurityEnvironment.instance = null;
        TalsecStorage.initialized = false;
        core = TalsecCore.getInstance(context, config);
        return core;
    }

    /** Waits until every check has reported its flag, and the reports after them are sent. */
    void awaitChecks() throws InterruptedException {
        await(() -> core.service.securityMonitor.flags == SecurityMonitor.MAX_FLAG);
        // A fixed 300 ms pause rather than a condition: reports sent after the last flag get this
        // long to finish.
        Thread.sleep(300);
    }

    /** Stops the SDK once its threads are done, so that none outlives the test's device. */
    void stop() throws InterruptedException {
        if (core != null) {
            awaitChecks();
            core.stop();
        }
    }

    /** Lets the SDK's threads work, delivering their broadcasts on the main thread, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds, each idling the main looper for 50 ms of its clock and sleeping
        // 50 ms of real time for the SDK's threads, so a condition that never holds fails after
        // about 10 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
