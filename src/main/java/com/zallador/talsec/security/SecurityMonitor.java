package com.zallador.talsec.security;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.zallador.talsec_security.security.runner.ResultSink;

public class SecurityMonitor implements ResultSink.ResultCallback, ResultSink.StopCallback {
    public final Context context;
    public static final int MAX_FLAG = 255;
    public static final int DELAY_MS = 4500;
    public int flags = 0;
    public Long lastCheckTime = null;
    public final SecureRandom random = new SecureRandom();
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> scheduledTask;

    public SecurityMonitor(Context context) {
        this.context = context;
    }

    public final void sendBroadcastMessage(String message) {
        if (context != null) {
            Intent broadcastIntent = new Intent(StringDecoder.decodeHexString(""));
            broadcastIntent.setPackage(context.getPackageName());
            broadcastIntent.putExtra(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), message);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Method to get the current status of the SecurityMonitor.
     *
     * @return The current status of the SecurityMonitor.
     */
    @Override
    public String getStatus() {
        if (flags == MAX_FLAG) {
            return StringDecoder.decodeHexString("") + flags;
        }
        return StringDecoder.decodeHexString("") + flags;
    }

    /**
     * Method to report the current state of the SecurityMonitor.
     * This method logs the current state and sends a broadcast message.
     */
    @Override
    public void reportState() {
        Log.v(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                String.format(StringDecoder.decodeHexString(""), flags)
        );
        sendBroadcastMessage(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")) + flags);
        logRandomEvent();
    }

    /**
     * Method to log a random event.
     * This method logs one of four random events, sends a broadcast message
     * and remembers the time of the check.
     */
    public final void logRandomEvent() {
        int event = random.nextInt(4);
        switch (event) {
            case 0:
                Log.w(StringDecoder.decodeHexString(""),
                        StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
                break;
            case 1:
                Log.w(StringDecoder.decodeHexString(""),
                        StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
                break;
            case 2:
                Log.d(StringDecoder.decodeHexString(""),
                        StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
                break;
            case 3:
                Log.w(StringDecoder.decodeHexString(""),
                        StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
                break;
            default:
                Log.w(StringDecoder.decodeHexString(""),
                        StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }
        sendBroadcastMessage(StringDecoder.decodeHexString(""));
        lastCheckTime = System.currentTimeMillis();
    }

    public final void randomSleep() {
        long sleepTime = 1000 + random.nextInt(3500);
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void startScheduler() {
        executor = Executors.newScheduledThreadPool(1);
        scheduledTask = executor.scheduleWithFixedDelay(() -> {
            randomSleep();
            logRandomEvent();
        }, 0, 5, TimeUnit.SECONDS);
    }

    public void stopScheduler() {
        Future task = this.scheduledTask;
        if (task != null) {
            task.cancel(true);
        }
        ExecutorService service = this.executor;
        if (service != null) {
            service.shutdown();
        }
    }

    /**
     * Method to get the time since the last check.
     *
     * @param currentTime The current time.
     * @return A string describing the time since the last check.
     */
    public final String describeTimeSince(Long currentTime) {
        if (lastCheckTime == null) {
            return StringDecoder.decodeHexString("");
        }

        long diff = currentTime - lastCheckTime;
        if (diff < 0) {
            return StringDecoder.decodeHexString("");
        }

        if (diff < 10 * 1000) {
            return StringDecoder.decodeHexString("");
        }

        return StringDecoder.decodeHexString("");
    }

    @Override
    public String describeCurrentTime() {
        return describeTimeSince(System.currentTimeMillis());
    }

    /**
     * Reports the current state again when the app's process comes back to the foreground.
     */
    @Override
    public void onResume() {
        reportState();
    }

    /**
     * Method to add a flag to the SecurityMonitor.
     *
     * @param flag The flag to be added.
     */
    @Override
    public void addFlag(int flag) {
        if ((this.flags & flag) == flag) {
            return;
        }

        this.flags = (this.flags + flag);

        Log.v(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                String.format(StringDecoder.decodeHexString(""), this.flags)
        );
        sendBroadcastMessage(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")) + this.flags);
    }
}
