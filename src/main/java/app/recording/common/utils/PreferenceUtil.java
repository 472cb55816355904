/*
 * Wraps the app's default shared preferences in static get and put helpers, with putX, setX and
 * saveX as aliases of the same write. getString without a default has one special case: the
 * recording path key falls back to the default folder. Every write goes through apply, so values
 * read back at once in the same process, but disk persistence happens later.
 */
package app.recording.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.callrecorder.common.utils.FileUtils;

/**
 * The app's one preference store: the default shared preferences. putX, setX and saveX are the
 * same write under the names the callers use.
 */
public class PreferenceUtil {

    /**
     * Every helper reads and writes this one store, so a key has the same value whichever alias
     * wrote it.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return getPreferences(context).getInt(key, defValue);
    }

    /**
     * Never null: an unset PREF_RECORDING_PATH gives the default recordings folder, any other
     * unset key gives "".
     */
    public static String getString(Context context, String key) {
        // For example, getString(ctx, "PREF_RECORDING_PATH") with nothing stored returns
        // FileUtils.getDefaultRecordingPath(), while getString(ctx, "other") returns "".
        String defValue = "PREF_RECORDING_PATH".equals(key) ? FileUtils.getDefaultRecordingPath() : "";
        return getString(context, key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        // Returns defValue only when the key is absent, so passing null here can return null.
        return getPreferences(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply changes the in-memory value at once and writes to disk in the background without
        // reporting failure.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }
}
