package app.resources2;

import com.app.autocallrecorder.R;

/**
 * Layout ids of the app's R class, under the names the dashboard code uses.
 */
public final class LayoutIds {
    public static final int campaign_large_dashboard = R.layout.campaign_large_dashboard;
}
