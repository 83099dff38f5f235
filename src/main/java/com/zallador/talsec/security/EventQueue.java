/*
 * Buffers check events as JSON objects until toJson drains them all at once. Both methods lock on
 * the queue, so a report can't slip in between the copy and the clear.
 */
package com.zallador.talsec.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the checks' events (id, priority and time taken) until the next report takes them.
 */
public class EventQueue {
    public final List<JSONObject> events = new ArrayList<>();

    public synchronized void report(String eventId, EventPriority.Level priority, Long timestamp) {
        try {
            JSONObject event = new JSONObject();
            event.put("id", eventId);
            event.put("priority", priority.name());
            // A null timestamp leaves the event without a "time" key, because JSONObject.put
            // removes the mapping for a null value.
            event.put("time", timestamp);
            events.add(event);
        } catch (JSONException e) {
            // an event that can't be written is dropped
        }
    }

    /**
     * @return the queued events, which leave the queue
     */
    public synchronized JSONArray toJson() {
        // The copy is taken before clearing, so the returned array keeps the events while the
        // queue starts empty for the next report.
        JSONArray array = new JSONArray(events);
        events.clear();
        return array;
    }
}
