package app.resources2;

import com.app.autocallrecorder.R;

/**
 * View ids of the app's R class, under the names the dashboard code uses.
 */
public final class ViewIds {
    public static final int largeImageCampaign = R.id.largeImageCampaign;
}
