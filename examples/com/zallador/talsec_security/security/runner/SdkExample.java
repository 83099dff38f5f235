/*
 * Runs the security SDK from start to stop under Robolectric. run signs the app, applies the
 * install and blacklist options, and listens on the SDK's action through both a local and a system
 * receiver. It then starts the core, which has run the blocking checks by the time getInstance
 * returns, and waitAndDeliver lets the other checks' threads run while the main looper delivers
 * their broadcasts. Each of the remaining options then drives one path, reading the receiver's and
 * listener's fields directly. stop ends the run.
 */
package com.zallador.talsec_security.security.runner;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec_security.security.HostDevice;
import com.zallador.talsec_security.security.api.SuspiciousAppInfo;
import com.zallador.talsec_security.security.api.TalsecConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the calling app's part: "prod|dev packageName signingHash [options]" builds the config,
 * listens to the SDK's broadcasts, starts protection, waits for the checks and prints what arrives,
 * the flags and the settings buffer, then stops. Options: install=a,b puts packages on the device,
 * blacklist=a,b blacklists package names, heartbeat sends the heartbeat broadcast, touch feeds an
 * obscured touch, lifecycle moves the process through resume and pause.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        // Any first word other than "prod" builds a dev config; args[1] is the package name and
        // args[2] the only signing hash.
        String[] args = System.getProperty("example.args", "").trim().split("\\s+");
        Context context = RuntimeEnvironment.getApplication();
        HostDevice.signApp(context);
        TalsecConfig.Builder builder = new TalsecConfig.Builder(args[1], new String[] {args[2]}).prod(args[0].equals("prod"));
        // Only install= and blacklist= are acted on here; heartbeat, touch and lifecycle wait
        // until the core has started.
        for (String option : Arrays.copyOfRange(args, 3, args.length)) {
            if (option.startsWith("install=")) {
                // substring(8) drops "install=", so "install=a,b" installs a and then b.
                for (String packageName : option.substring(8).split(",")) {
                    HostDevice.install(context, packageName);
                }
            } else if (option.startsWith("blacklist=")) {
                // substring(10) drops "blacklist=" and passes the comma-separated names as one
                // array.
                builder.blacklistedPackageNames(option.substring(10).split(","));
            }
        }

        // A threat broadcast carries either a list of SuspiciousAppInfo or a plain string under
        // the same extra name; a non-null list is a suspicious-app report.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ArrayList<SuspiciousAppInfo> apps = intent.getParcelableArrayListExtra(BroadcastThreatReporter.EXTRA_NAME);
                if (apps != null) {
                    apps.forEach(app -> System.out.println("suspicious app: " + app.getPackageInfo().packageName + " (" + app.getReason() + ")"));
                } else {
                    System.out.println("threat broadcast: '" + intent.getStringExtra(BroadcastThreatReporter.EXTRA_NAME) + "'");
                }
            }
        }, new IntentFilter(BroadcastThreatReporter.ACTION_NAME));
        // Monitor broadcasts travel through the system rather than LocalBroadcastManager;
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own senders.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                System.out.println("monitor broadcast: '" + intent.getStringExtra(BroadcastThreatReporter.EXTRA_NAME) + "'");
            }
        }, TalsecMonitoringReceiver.monitorFilter, Context.RECEIVER_NOT_EXPORTED);

        TalsecCore core = TalsecCore.getInstance(context, builder.build());
        System.out.println("started: blocking checks done, flags " + core.service.securityMonitor.flags);
        // Three seconds leave room for the non-blocking checks to finish and their broadcasts to
        // arrive before the flags are printed.
        waitAndDeliver(3);
        // getInt(4) reads the int at byte offset 4 of the buffer and prints it in binary.
        System.out.println("flags " + core.service.securityMonitor.flags + " of " + com.zallador.talsec.security.SecurityMonitor.MAX_FLAG
                + ", settings buffer " + Integer.toBinaryString(core.getBuffer().getInt(4)));

        TalsecMonitoringReceiver receiver = core.service.receiver;
        for (String option : args) {
            if (option.equals("heartbeat")) {
                // Zeroing lastPingTime makes the last heartbeat as old as possible, so the before
                // and after lines show only what the broadcast changes.
                receiver.listener.lastPingTime = 0;
                System.out.println("before heartbeat, session valid: " + receiver.listener.isSessionValid());
                // The heartbeat is sent on the monitor filter's first action, addressed to this
                // package, with primaryExtraKey present.
                context.sendBroadcast(new Intent(TalsecMonitoringReceiver.monitorFilter.getAction(0))
                        .setPackage(context.getPackageName()).putExtra(TalsecMonitoringReceiver.primaryExtraKey, ""));
                // With 0, waitAndDeliver idles the looper once for 100 ms and doesn't sleep, which
                // is enough to deliver the broadcast.
                waitAndDeliver(0);
                System.out.println("after heartbeat, session valid: " + receiver.listener.isSessionValid());
            } else if (option.equals("touch")) {
                // The two events differ only in FLAG_WINDOW_IS_OBSCURED, so the pair shows what
                // that flag alone changes.
                System.out.println("plain touch flagged: " + core.handleInputEvent(HostDevice.touch(0))
                        + ", obscured touch flagged: " + core.handleInputEvent(HostDevice.touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
            } else if (option.equals("lifecycle")) {
                // The cast lets the example push lifecycle events itself; going resume, pause and
                // resume again shows registration and heartbeat scheduling after each step.
                LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                System.out.println("resumed, receiver registered: " + receiver.registered);
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                System.out.println("paused, receiver registered: " + receiver.registered
                        + ", heartbeat check scheduled: " + (receiver.listener.scheduledTask != null));
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                System.out.println("resumed again, receiver registered: " + receiver.registered
                        + ", heartbeat check scheduled: " + (receiver.listener.scheduledTask != null));
                waitAndDeliver(0);
            }
        }

        core.stop();
        // scheduledCheck is static, so this reads the periodic task of the service that was just
        // stopped.
        System.out.println("stopped: periodic check cancelled " + TalsecService.scheduledCheck.isCancelled()
                + ", receiver registered " + receiver.registered);
    }

    /** Lets the threads of the SDK work, delivering on the main thread what they broadcast. */
    private static void waitAndDeliver(int seconds) throws InterruptedException {
        // The loop runs seconds × 10 + 1 times, each advancing the main looper 100 ms and sleeping
        // 100 ms of real time so the SDK's threads progress. For 3 that is 31 steps, about 3.1 s;
        // for 0 it is one step with no sleep.
        for (int i = 0; i <= seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(seconds == 0 ? 0 : 100);
        }
    }
}
