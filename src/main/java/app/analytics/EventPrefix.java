/*
 * Returns the same constant on every call; no state or setting is read.
 */
package app.analytics;

/**
 * Prefix of the app's analytics event names, as in "AN_SplashScreen_AppLaunch".
 */
public class EventPrefix {

    public static String get() {
        return "AN";
    }
}
