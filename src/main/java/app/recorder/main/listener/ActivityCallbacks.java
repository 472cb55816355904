/*
 * Connects the pages to their host activity. Navigation defaults start ShowFragmentToolsActivity
 * with a DrawerItem name, and refresh goes out as a local broadcast. Aliases such as
 * onSettingsClick and openLanguage funnel into the same few methods, so one override changes every
 * path that uses them. Several defaults cast this to an activity class, so an implementer must be
 * an Activity and, for onMoreItemClick, a RecordingBaseActivity.
 */
package app.recorder.main.listener;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.dashboardnew.activity.ShowFragmentToolsActivity;

import app.drive.DriveBackupActivity;
import app.model.enums.DrawerItem;
import app.ui.base.RecordingBaseActivity;

/**
 * What the home, more and recordings pages ask of their host activity. The hosts are
 * RecordingBaseActivity subclasses; RecordingBaseActivity implements the three abstract methods.
 * The default methods open the screen through ShowFragmentToolsActivity, which any host can start;
 * a host with its own place for a screen (a tab) overrides them.
 */
public interface ActivityCallbacks {

    void onRefreshRequested();

    void onLanguageClick();

    void onRefreshUi();

    /**
     * Reloads the recording lists through their "custom-event-name" receiver.
     */
    default void refresh() {
        Intent intent = new Intent("custom-event-name");
        // listRefresh is what marks this broadcast as a list reload rather than a dialog event.
        intent.putExtra("listRefresh", true);
        // The cast throws ClassCastException if the implementer is not an Activity.
        LocalBroadcastManager.getInstance((Activity) this).sendBroadcast(intent);
    }

    default void openRecordings() {
        openTool(DrawerItem.RECORDING);
    }

    default void openSettings() {
        openTool(DrawerItem.SETTING);
    }

    /**
     * The number search (mobile locator) screen.
     */
    default void openCallerId() {
        openTool(DrawerItem.MOBILE_LOCATOR);
    }

    default void openLanguage() {
        // openLanguage and onChangeLanguageClick both end in the host's onLanguageClick.
        onLanguageClick();
    }

    default void onChangeLanguageClick() {
        onLanguageClick();
    }

    default void onSettingsClick() {
        openSettings();
    }

    default void onMobileLocatorClick() {
        openCallerId();
    }

    /**
     * Signs in to Drive, or offers to sign out when signed in.
     */
    default void onLoginClick() {
        ((DriveBackupActivity) this).onLoginClicked();
    }

    /**
     * A row of the more page, by its view id: handled by the page the host keeps as presenter.
     */
    default void onMoreItemClick(int id) {
        // The cast requires a RecordingBaseActivity host. A click while presenter is null is
        // ignored.
        RecordingBaseActivity activity = (RecordingBaseActivity) this;
        if (activity.presenter != null) {
            activity.presenter.handleClick(id);
        }
    }

    /**
     * A private interface method shared by the open defaults; implementers cannot override it.
     */
    private void openTool(DrawerItem type) {
        Activity activity = (Activity) this;
        Intent intent = new Intent(activity, ShowFragmentToolsActivity.class);
        // Sends the enum's name, for example "SETTING" for DrawerItem.SETTING.
        intent.putExtra("type", type.name());
        activity.startActivity(intent);
    }
}
