package app.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsKtTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logEventWithParamsBuildsThePrefixedNameAndOneParameter() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        AnalyticsKt.logEventWithParams(context, "Upgrade", "monthly", "settings");
        AnalyticsKt.logEvent(context, "buy");
        AnalyticsKt.logEventWithParams(context, null, "ignored", "ignored");

        List<FirebaseAnalytics.LoggedEvent> events = analytics.getLoggedEvents();
        // The null item logged nothing after "buy".
        FirebaseAnalytics.LoggedEvent withParams = events.get(events.size() - 2);
        assertEquals(EventPrefix.get() + "_Upgrade", withParams.name);
        assertEquals(1, withParams.params.size());
        assertEquals("settings", withParams.params.getString("monthly"));
        FirebaseAnalytics.LoggedEvent plain = events.get(events.size() - 1);
        assertEquals("buy", plain.params.getString("buy"));
    }
}
