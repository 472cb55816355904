/*
 * Sends the app's diagnostic messages to Logcat through one method, passing tag and message
 * unchanged.
 */
package app.callrecorder.common.utils;

import android.util.Log;

/**
 * Debug logging; log, debug and info all write at debug level.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void info(String tag, String message) {
        log(tag, message);
    }
}
