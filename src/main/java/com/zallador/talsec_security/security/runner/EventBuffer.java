/*
 * Collects detection findings as JSON-writable entries in two in-memory lists and hands them to a
 * ReportSender. The add methods wrap each value in an entry type and append it to either
 * primaryEvents or secondaryEvents, and the flush methods pass both lists to the reporter and then
 * empty them. sendEvents sits in front of the flushes and drops a batch whose entries match the
 * last one sent. flushWithPriority then chooses between sending the live lists directly and
 * queueing copies of them. A separate path, sendResult and sendTimed, forwards a result's priority
 * and timing to the reporter's EventQueue without touching the lists.
 */
package com.zallador.talsec_security.security.runner;

import android.os.Looper;

import com.zallador.talsec.security.Clock;
import com.zallador.talsec.security.CertificateEntry;
import com.zallador.talsec.security.CertificateJsonEntry;
import com.zallador.talsec.security.CheckResult;
import com.zallador.talsec.security.DetectionResult;
import com.zallador.talsec.security.EventPriority;
import com.zallador.talsec.security.EventQueue;
import com.zallador.talsec.security.IncidentArrayJson;
import com.zallador.talsec.security.IncidentArrayWriter;
import com.zallador.talsec.security.IncidentLog;
import com.zallador.talsec.security.JsonKeyValue;
import com.zallador.talsec.security.JsonObjectEntry;
import com.zallador.talsec.security.JsonWritable;
import com.zallador.talsec.security.ReportSender;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.StringListEntry;
import com.zallador.talsec.security.StringUtils;
import com.zallador.talsec.security.SystemClock;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Abstract class for buffering detection results.
 */
public abstract class EventBuffer implements CheckResult {
    public static final String emptyString = StringDecoder.decodeHexString("");

    /**
     * Receives the effective send level through update() each time flushWithPriority takes its
     * level-based branch.
     */
    public final Clock clock;
    /**
     * Holds entries from the list, string, JSON, certificate, flag-set and int-array add methods
     * until the next flush or duplicate drop clears it.
     */
    public final List<JsonWritable> primaryEvents;
    /**
     * Holds entries from the property, certificate-list and string-list-property add methods, and
     * is always flushed and cleared together with primaryEvents.
     */
    public final List<JsonWritable> secondaryEvents;
    /**
     * Combined contents of both lists at the last send, kept in its own ArrayList so clearing the
     * live lists leaves it intact; null until the first sendEvents call.
     */
    public List<JsonWritable> lastSnapshot;

    public final ReportSender reporter;
    public final EventQueue eventSender;

    public EventBuffer(ReportSender reporter) {
        this.primaryEvents = new ArrayList<>();
        this.secondaryEvents = new ArrayList<>();
        this.lastSnapshot = null;
        this.reporter = reporter;
        // Read once from the reporter here, so sendTimed always reports to the queue that existed
        // at construction.
        this.eventSender = reporter.getEventQueue();
        this.clock = new SystemClock();
    }

    /**
     * Accepts a key-value pair and discards it, so nothing is added to either list.
     */
    public void addNoOp(String key, final String value) {
    }
    /**
     * Unit of work measured by timeTask, which overwrites the timestamp of the result it returns.
     */
    public interface Task {
        DetectionResult run();
    }

    public void addListEvent(String key, List<String> value) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            value.toString();
        }

        // Goes to the primary list, unlike addStringListPropertyEvent, which wraps the same kind
        // of value but goes to the secondary list.
        primaryEvents.add(new StringListEntry(key, value));
    }

    public void addPropertyEvent(String key, String value) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }

        secondaryEvents.add(new JsonKeyValue(key, value));
    }

    public void addStringEvent(String key, String value) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }

        primaryEvents.add(new JsonKeyValue(key, value));
    }

    /**
     * True only when the calling thread's Looper is the main Looper; a thread without a Looper
     * gets null and so compares false.
     */
    public final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void addCertificateListEvent(String key, List<X509Certificate> value) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            Objects.toString(value);
        }

        secondaryEvents.add(new CertificateJsonEntry(key, value));
    }

    public void addStringListPropertyEvent(String key, List<String> value) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            Objects.toString(value);
        }

        secondaryEvents.add(new StringListEntry(key, value));
    }

    public void addJsonEvent(String key, JSONObject value) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            value.toString();
        }

        primaryEvents.add(new JsonObjectEntry(key, value));
    }

    /**
     * Sends the live lists themselves rather than copies, and empties them right after sendReport
     * returns; when both lists are empty nothing is sent.
     */
    public final void flushPrimary(String urlKey) {
        if (!primaryEvents.isEmpty() || !secondaryEvents.isEmpty()) {
            reporter.sendReport(urlKey, primaryEvents, secondaryEvents);
            primaryEvents.clear();
            secondaryEvents.clear();
        }
    }

    /**
     * Both lists are copied before queueReport because they are cleared on the next lines, so the
     * queued report keeps its own entries after new events are added.
     */
    public void flushCopy(String urlKey) {
        if (!primaryEvents.isEmpty() || !secondaryEvents.isEmpty()) {
            final ArrayList<JsonWritable> primaryCopy = new ArrayList<>(primaryEvents.size());
            primaryCopy.addAll(primaryEvents);
            final ArrayList<JsonWritable> secondaryCopy = new ArrayList<>(secondaryEvents.size());
            secondaryCopy.addAll(secondaryEvents);
            reporter.queueReport(urlKey, primaryCopy, secondaryCopy);
            primaryEvents.clear();
            secondaryEvents.clear();
        }
    }

    public void addCertificateEvent(String key, X509Certificate value) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            value.toString();
        }

        primaryEvents.add(new CertificateEntry(key, value));
    }

    /**
     * In the level branch, a null priority or a synchronous request is forced to level 3 and the
     * level is passed to the clock. Level 3 then sends directly and any other level queues copies.
     * For example, priority 1 without synchronous queues copies, while priority 1 with synchronous
     * becomes 3 and is sent at once.
     */
    public void flushWithPriority(String urlKey, Integer priority, boolean synchronous) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            flushPrimary(urlKey);
        } else {
            Integer level = priority;
            if (level == null || synchronous) {
                level = 3;
            }
            // The clock receives the adjusted level, so a null priority reaches it as 3.
            clock.update(level);
            // Level 3 is sent directly, anything else is queued as a copy
            if (level.intValue() == 3) {
                flushPrimary(urlKey);
            } else {
                flushCopy(urlKey);
            }
        }
    }

    public void addFlagSetEvent(Set<IncidentLog> flagSet) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            Objects.toString(flagSet);
        }

        // The whole set is wrapped in one entry, so it adds a single item to primaryEvents however
        // many incidents it holds.
        primaryEvents.add(new IncidentArrayWriter(flagSet));
    }

    public void addIntArrayEvent(int[] flagSet) {
        if (StringUtils.matches("", StringDecoder.decodeHexString(""))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }

        // Likewise, the whole array becomes one entry.
        primaryEvents.add(new IncidentArrayJson(flagSet));
    }

    /**
     * Never synchronous, so the priority decides between a direct send and queued copies unless it
     * is null.
     */
    public void sendWithLevel(String urlKey, Integer level) {
        sendEvents(urlKey, level, false);
    }

    /**
     * Builds a snapshot of the primary and then the secondary entries, flushes it the first time,
     * and afterwards flushes only when it differs from the previous snapshot. A repeated batch is
     * cleared without being sent, so calling this after every check cycle reports a finding set
     * only when it changes.
     */
    public void sendEvents(String urlKey, Integer priority, boolean synchronous) {
        final int primarySize = primaryEvents.size();
        final int secondarySize = secondaryEvents.size();
        final int totalSize = primarySize + secondarySize;
        final ArrayList<JsonWritable> currentSnapshot = new ArrayList<>(totalSize);
        currentSnapshot.addAll(primaryEvents);
        currentSnapshot.addAll(secondaryEvents);

        // On the first call there is nothing to compare against, so the batch is always sent.
        if (lastSnapshot == null) {
            lastSnapshot = currentSnapshot;
            flushWithPriority(urlKey, priority, synchronous);
            return;
        }

        // An unchanged set of events is dropped instead of being sent again
        if (lastSnapshot.size() == currentSnapshot.size() && lastSnapshot.containsAll(currentSnapshot)) {
            // The lists are still emptied so the duplicates don't pile up into the next batch.
            primaryEvents.clear();
            secondaryEvents.clear();
            return;
        }

        // The new snapshot replaces the old one before flushing, so the next call compares against
        // this batch.
        lastSnapshot = currentSnapshot;
        flushWithPriority(urlKey, priority, synchronous);
    }

    /**
     * Maps a failed result to ELEVATED and any other result to NORMAL, then forwards the result's
     * timestamp, which timeTask fills with an elapsed time.
     */
    public void sendResult(String eventId, DetectionResult result) {
        final EventPriority.Level priority = !result.hasFailure() ? EventPriority.Level.NORMAL : EventPriority.Level.ELEVATED;
        sendTimed(eventId, priority, result.getTimestamp());
    }

    public final void sendTimed(String eventId, EventPriority.Level priority, Long timestamp) {
        eventSender.report(eventId, priority, timestamp);
    }

    /**
     * Measures the task's run in whole milliseconds from System.nanoTime and stores the duration
     * in the result's timestamp; a start at 5000 ms and a finish at 5012 ms stores 12. The task
     * must return a non-null result, since setTimestamp is called on it.
     */
    public DetectionResult timeTask(Task task) {
        final long start = System.nanoTime() / 1000000L;
        DetectionResult result = task.run();
        long timeTaken = System.nanoTime() / 1000000L - start;
        result.setTimestamp(timeTaken);
        return result;
    }

    /**
     * True for 3 and above; null counts as not high.
     */
    public boolean isHighLevel(Integer level) {
        return level != null && level > 2;
    }

    /**
     * Does nothing when no callback was given.
     */
    public void notifyCallback(ResultSink.ResultCallback callback, int flag) {
        if (callback != null) {
            callback.addFlag(flag);
        }
    }

    /**
     * Same as sendWithLevel, but without the duplicate check in sendEvents.
     */
    public void flushWithLevel(String urlKey, Integer level) {
        flushWithPriority(urlKey, level, false);
    }
}
