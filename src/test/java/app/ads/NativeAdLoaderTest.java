package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calldorado.ad.AdLoaderHost;
import com.calldorado.ad.BaseAdLoader;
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
    public void aNativeAdLoadedThroughTheHostFillsTheLoadersView() throws Exception {
        FrameLayout slot = new FrameLayout(context);
        BaseAdLoader loader = AdLoaderHost.show(slot, NativeAdLoader.class,
                new AdProfileModel("unit", "tracking", true, false));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup view = loader.getView();
        assertEquals(view, slot.getChildAt(0));
        assertEquals(1, view.getChildCount());
        TextView headline = view.getChildAt(0).findViewById(R.id.headline_text);
        assertTrue(headline.getText().length() > 0);

        AdLoaderHost.release(loader);
        assertEquals(0, slot.getChildCount());
        assertTrue(((NativeAdLoader) loader).isDestroyed());
    }

    @Test
    public void withFillDisabledNothingIsRequested() throws Exception {
        FrameLayout slot = new FrameLayout(context);
        BaseAdLoader loader = AdLoaderHost.show(slot, NativeAdLoader.class,
                new AdProfileModel("unit", "tracking", false, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loader.getView().getChildCount());
    }
}
