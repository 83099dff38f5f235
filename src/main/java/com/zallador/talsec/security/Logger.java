package com.zallador.talsec.security;

import android.util.Log;

/**
 * Thin wrapper around {@link Log}.
 */
public class Logger {

    public Logger() {
    }

    // Each logging level except for "assert".

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs an exception.
     *
     * @param exception exception to be logged.
     */
    public static void logException(Exception exception) {
        Logger.debug(StringDecoder.decodeHexString(""), exception.getClass().getSimpleName());
        exception.printStackTrace();
    }
}
