/*
 * Base for reports that serialize device and app state to JSON. A subclass supplies an
 * AppInfoProvider and a debuggable flag at construction, and toJson builds a new JSONObject on
 * every call. That object holds the install id, two fixed string fields, nested build-info and
 * device-id objects, the debuggable flag, an optional watcher mail and a timestamp taken when
 * toJson runs. Keys and fixed values are decoded through StringDecoder on each call rather than
 * cached. The two formatting helpers use the current clock and the English locale, so month and
 * day names do not follow the device language.
 */
package com.zallador.talsec.security;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReport {

    public static final String REPORT_TEXT_1 = StringDecoder.decodeHexString("");
    public static final String REPORT_TEXT_2 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String REPORT_TEXT_3 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String REPORT_TEXT_4 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String REPORT_TEXT_5 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String REPORT_TEXT_6 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String REPORT_TEXT_7 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String REPORT_TEXT_8 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String REPORT_TEXT_9 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Source of the install id, the device data and the optional watcher mail read in toJson.
     */
    public final AppInfoProvider appInfoProvider;
    /**
     * Written to the report exactly as passed to the constructor.
     */
    public final boolean debuggable;

    public BaseReport(AppInfoProvider infoProvider, boolean debugOverride) {
        appInfoProvider = infoProvider;
        debuggable = debugOverride;
    }

    public final String formatDate() {
        Calendar date = Calendar.getInstance();
        // A new SimpleDateFormat is made on each call because instances are not thread-safe and
        // must not be shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decodeHexString(""), Locale.ENGLISH);
        return dateFormat.format(date.getTime());
    }

    public final String formatTimestamp() {
        // withZone is required because an Instant has no time zone; formatting date fields from an
        // Instant without a zone throws UnsupportedTemporalTypeException.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(StringDecoder.decodeHexString(""))
                .withLocale(Locale.ENGLISH)
                .withZone(ZoneId.systemDefault());
        return formatter.format(Instant.now());
    }

    /**
     * Not final, so subclasses can override it; each call returns a new object, and a failing put
     * raises JSONException.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject root = new JSONObject();

        // In org.json, putting a null value removes the key, so a null install id leaves this
        // field out of the report.
        root.put(StringDecoder.decodeHexString(""), appInfoProvider.getInstallId());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), new BuildInfoJson().toJson());
        // Device ids are read from the provider on every call, so the report reflects the
        // provider's current data.
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                new DeviceIdsJson(appInfoProvider.getDeviceData()).toJson());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), debuggable);

        final String watcherMail = appInfoProvider.getWatcherMail();
        // The watcher-mail field appears only when the provider returns a non-null mail.
        if (watcherMail != null) {
            root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), watcherMail);
        }

        // The timestamp is taken at serialization time, so two toJson calls on the same report
        // carry different times.
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), formatTimestamp());
        return root;
    }
}
