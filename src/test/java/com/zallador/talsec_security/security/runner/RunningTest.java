/*
 * Robolectric tests of an SDK that is already running. Before each test a fresh SdkHost starts a
 * non-prod core and waits until every check has set its flag; after each test it waits again and
 * stops the core. The tests reach into the core's service to run the check task by hand, to age
 * and refresh the heartbeat, to drive the process lifecycle, to feed touches and to stop the SDK.
 */
package com.zallador.talsec_security.security.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zallador.talsec.security.PeriodicChecker;
import com.zallador.talsec.security.SecurityMonitor;
import com.zallador.talsec_security.security.HostDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RunningTest {
    private SdkHost host;
    private TalsecCore core;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
        core = host.start(SdkHost.config(false).build());
        host.awaitChecks();
    }

    @After
    public void stop() throws InterruptedException {
        host.stop();
    }

    @Test
    public void thePeriodicTaskRunsEveryCheckAgain() {
        // no re-check has run since the start, and the first one waits about the initial delay
        ThreadPoolExecutor executor = (ThreadPoolExecutor) core.service.checkExecutor;
        // No task has finished or is running on the periodic executor yet, so the flags set during
        // start did not come from it.
        assertEquals(0, executor.getCompletedTaskCount() + executor.getActiveCount());
        long delay = TalsecService.scheduledCheck.getDelay(TimeUnit.SECONDS);
        // getDelay truncates to whole seconds, so a check scheduled at start reads at most the
        // initial delay. The lower bound allows under ten seconds of set-up: the initial delay
        // minus 3 passes, and minus 10 fails.
        assertTrue(delay > TalsecService.INITIAL_DELAY_SECONDS - 10 && delay <= TalsecService.INITIAL_DELAY_SECONDS);
        // Cleared so that the assertion below holds only if this one hand-run task sets every flag
        // again.
        core.service.securityMonitor.flags = 0;

        core.service.createCheckTask(host.context).run();

        assertEquals(SecurityMonitor.MAX_FLAG, core.service.securityMonitor.flags);
    }

    /**
     * setPackage limits delivery to this app's own receivers, and idling the main looper runs
     * their onReceive before returning, so the next assertion sees the effect.
     */
    private void broadcast(Intent intent) {
        host.context.sendBroadcast(intent.setPackage(host.context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHeartbeatKeepsTheSessionValidAndItsAbsenceIsReported() throws InterruptedException {
        // the monitor's own events also beat the heart: stop them first
        core.service.securityMonitor.stopScheduler();
        // Lets events that are already running finish, so none of them refreshes the heartbeat
        // after the ping is backdated; the idle below delivers whatever they posted.
        core.service.securityMonitor.executor.awaitTermination(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        PeriodicChecker checker = core.service.receiver.listener;
        // Set one second past the period, so isSessionValid must treat the heartbeat as late.
        checker.lastPingTime = System.currentTimeMillis() - (PeriodicChecker.PERIOD_SECONDS + 1) * 1000L;

        assertFalse(checker.isSessionValid());
        assertEquals(1, checker.primaryEvents.size());

        // Each broadcast below copies this bare intent, so an extra put on one copy never carries
        // into the next.
        Intent monitorIntent = new Intent(TalsecMonitoringReceiver.monitorFilter.getAction(0));
        broadcast(new Intent(monitorIntent));
        broadcast(new Intent(monitorIntent).putExtra(TalsecMonitoringReceiver.primaryExtraKey, "other"));
        assertFalse(checker.isSessionValid());

        broadcast(new Intent(monitorIntent).putExtra(TalsecMonitoringReceiver.primaryExtraKey, ""));
        assertTrue(checker.isSessionValid());
    }

    @Test
    public void pauseStopsTheReceiverAndTheHeartbeatCheckAndResumeStartsThemAgain() {
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        PeriodicChecker checker = core.service.receiver.listener;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertTrue(core.service.receiver.registered);
        // Kept because resuming replaces scheduledTask, and only this future can show that pause
        // cancelled it.
        ScheduledFuture<?> started = checker.scheduledTask;

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        assertFalse(core.service.receiver.registered);
        assertTrue(started.isCancelled());

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertTrue(core.service.receiver.registered);
        // Pause cancels the task but keeps the executor, so resume schedules on it again.
        assertFalse(checker.executor.isShutdown());
        assertFalse(checker.scheduledTask.isDone());
    }

    @Test
    public void anObscuredTouchIsFlaggedAndAPlainOneIsNot() {
        assertFalse(core.handleInputEvent(HostDevice.touch(0)));
        assertTrue(core.handleInputEvent(HostDevice.touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
        assertTrue(core.handleInputEvent(HostDevice.touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)));
    }

    @Test
    public void stopLeavesNothingScheduledRegisteredOrObserving() throws InterruptedException {
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int observers = lifecycle.getObserverCount();

        // The @After stops the host a second time, so a repeated core.stop must not throw.
        host.stop();

        assertTrue(TalsecService.scheduledCheck.isCancelled());
        assertTrue(core.service.checkExecutor.isShutdown());
        assertTrue(core.service.reportSender.reportQueue.flushExecutor.isShutdown());
        assertTrue(core.service.receiver.listener.executor.isShutdown());
        assertTrue(core.service.securityMonitor.executor.isShutdown());
        assertFalse(core.service.receiver.registered);
        assertEquals(observers - 1, lifecycle.getObserverCount());
    }
}
