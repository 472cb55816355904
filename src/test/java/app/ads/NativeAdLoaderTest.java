/*
 * Robolectric tests for NativeAdLoader. With fill enabled in the ad profile, a started loader
 * becomes ready and puts one ad view with a non-empty headline into its container, and destroy
 * marks it destroyed. With fill disabled, the container stays empty.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLoadedNativeAdFillsTheLoadersView() {
        NativeAdLoader loader = new NativeAdLoader(context, new AdProfileModel("unit", "tracking", true, false));
        loader.start(context);
        // Idling the main looper runs the load callbacks posted by start before any assertion
        // reads the loader's state.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(loader.isReady());
        ViewGroup view = loader.getView();
        assertEquals(1, view.getChildCount());
        TextView headline = view.getChildAt(0).findViewById(R.id.headline_text);
        assertTrue(headline.getText().length() > 0);

        loader.destroy();
        assertTrue(loader.isDestroyed());
    }

    @Test
    public void withFillDisabledNothingIsRequested() {
        // This differs from the first test only in the third profile flag.
        NativeAdLoader loader = new NativeAdLoader(context, new AdProfileModel("unit", "tracking", false, false));
        loader.start(context);
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was idled here too, so a late callback would already have added a child.
        assertEquals(0, loader.getView().getChildCount());
    }
}
