/*
 * Application subclass holding static formatters for durations and file sizes.
 */
package com.app.autocallrecorder;

import android.app.Application;
import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/**
 * The application object. It also holds the formatting helpers the detail screens use.
 */
public class AppApplication extends Application {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(Context context, long durationMs) {
        // Negative input is clamped to 0 and the remainder below a second is dropped. For example,
        // 3,725,000 ms is 3725 s: 1 h, 2 min, 5 s, which formats as "1:02:05". 59,999 ms gives
        // "00:59".
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits and the colon layout the same on every device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Bytes in the device's short form, e.g. "1.2 MB".
     */
    public static String formatFileSize(Context context, long size) {
        // The unit and decimal style come from the platform and the context's locale.
        return Formatter.formatFileSize(context, size);
    }
}
