/*
 * Checks the event names and parameter bundles that AnalyticsKt passes to Firebase Analytics, read
 * back from the log under the FirebaseAnalytics tag.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsKtTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logEventWithParamsBuildsThePrefixedNameAndOneParameter() {
        // Expected name: EventPrefix, an underscore, then "Upgrade". The bundle maps the second
        // argument to the third.
        AnalyticsKt.logEventWithParams(context, "Upgrade", "monthly", "settings");
        // Per the assertion below, logEvent uses the event name as both the parameter key and its
        // value.
        AnalyticsKt.logEvent(context, "buy");
        AnalyticsKt.logEventWithParams(context, null, "ignored", "ignored");

        // The Firebase stand-in logs each event as "event <name> <params>".
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The null item logged nothing after "buy".
        assertEquals("event " + EventPrefix.get() + "_Upgrade Bundle[{monthly=settings}]",
                events.get(events.size() - 2).msg);
        // Reading from the end keeps the test independent of events logged earlier in the same
        // run.
        assertEquals("event " + EventPrefix.get() + "_buy Bundle[{buy=buy}]", events.get(events.size() - 1).msg);
    }
}
