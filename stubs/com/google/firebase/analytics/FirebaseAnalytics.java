// Stand-in for Firebase Analytics (firebase-analytics, not served): records the events it is given in the log and
// keeps the latest ones in memory (readable with getLoggedEvents()); nothing leaves the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final int MAX_KEPT_EVENTS = 100;
    private static FirebaseAnalytics instance;

    private final LinkedList<LoggedEvent> events = new LinkedList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
        synchronized (events) {
            events.addLast(new LoggedEvent(name, params == null ? null : new Bundle(params)));
            if (events.size() > MAX_KEPT_EVENTS) {
                events.removeFirst();
            }
        }
    }

    /** The latest logged events, oldest first. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
