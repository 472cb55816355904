/*
 * Shows the app's "more" menu screen and sends taps on its rows to the hosting activity. onCreate
 * takes the host as the ActivityCallbacks listener, and onViewCreated runs bindViews and then
 * setupContent, because setupContent reads the views that bindViews finds. Each tap goes to the
 * listener as a view id, and handleClick maps those ids to actions: dialogs, ads, intents or
 * listener callbacks. The login header is filled from the host's account state at setup, and
 * showLoginInfo, showLoggedOut and setProfileImage can redraw it later.
 */
package app.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.callblocker.callblocking.BlockListView;

import app.recorder.main.listener.ActivityCallbacks;
import app.callrecorder.common.utils.FileUtils;
import app.drive.DriveBackupActivity;
import app.analytics.AnalyticsKt;
import engine.app.ads.AdManager;
import engine.app.ads.RateDialog;
import engine.app.helper.AdEligibility;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    public LinearLayout rootLayout;
    public ActivityCallbacks listener;

    public ImageView cloudIcon;
    public TextView loginStatus;
    public TextView loginEmail;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void bindViews(View root) {
        rootLayout = root.findViewById(R.id.ll_root_more);
        cloudIcon = root.findViewById(R.id.iv_cloud_login);
        loginStatus = root.findViewById(R.id.tv_login_status);
        loginEmail = root.findViewById(R.id.tv_login_email);

        // The call blocker row and its divider line are removed from layout when FileUtils says to
        // hide the feature.
        if (FileUtils.shouldHideCallBlocker()) {
            root.findViewById(R.id.ll_call_blocker).setVisibility(View.GONE);
            root.findViewById(R.id.v_line_call_blocker).setVisibility(View.GONE);
        }
    }

    @Override
    public void setupContent() {
        // Only direct children of the root that are LinearLayouts get this fragment as their click
        // listener. Nested rows and children of other view types are not wired here.
        for (int index = 0; index < rootLayout.getChildCount(); ++index) {
            View currentNode = rootLayout.getChildAt(index);
            if (!(currentNode instanceof LinearLayout)) {
                continue;
            }

            currentNode.setClickable(true);
            currentNode.setOnClickListener(this);
        }

        // The cast requires the host to be a DriveBackupActivity. A null host, or one that is not
        // signed in, leaves the header as the layout defines it.
        DriveBackupActivity driveBackupActivity = (DriveBackupActivity) getLifecycleActivity();
        if (driveBackupActivity != null && driveBackupActivity.isSignedIn()) {
            showLoginInfo(driveBackupActivity.getAccountEmail(), driveBackupActivity.getAccountName());
            Bitmap bAvatar = driveBackupActivity.getAvatar();
            // Without an avatar bitmap, the cloud icon keeps its current image.
            if (null != bAvatar) {
                cloudIcon.setImageBitmap(bAvatar);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every wired row goes through the activity callback, which relies on onCreate having set
        // the listener.
        listener.onMoreItemClick(v.getId());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast requires the host activity to implement ActivityCallbacks.
        listener = (ActivityCallbacks) getLifecycleActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupContent();
    }

    /**
     * Maps a clicked row id to its action. Rate and share also request a full-screen ad after
     * their own action, and ids with no case do nothing.
     */
    public void handleClick(int id) {
        switch (id) {
            case R.id.ll_rate: {
                new RateDialog().show(true, getLifecycleActivity());
                AdManager.getInstance().showFullAds(getLifecycleActivity(), false);
                break;
            }
            case R.id.ll_more_app: {
                new AdEligibility().openMoreApps(getContext());
                break;
            }
            case R.id.ll_share:
                new AdEligibility().shareApp(getContext());
                AdManager.getInstance().showFullAds(getLifecycleActivity(), false);
                break;
            case R.id.ll_feedback:
                new AdEligibility().sendFeedback(getContext());
                break;
            case R.id.ll_privacy_policy: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-maker.example/privacy-policy.php")));
                break;
            }
            case R.id.ll_about:
                showHostAd();
                break;
            case R.id.ll_change_language: {
                listener.onChangeLanguageClick();
                break;
            }
            case R.id.ll_setting: {
                listener.onSettingsClick();
                break;
            }
            case R.id.ll_get_pro: {
                loadHostAd();
                break;
            }
            case R.id.ll_mobile_locator: {
                listener.onMobileLocatorClick();
                break;
            }
            case R.id.rl_login: {
                listener.onLoginClick();
                break;
            }
            case R.id.ll_call_blocker:
                // An analytics event is logged before the block list screen opens.
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_CallBlocker_Button", "FROMMOREPAGECallBlockerClick", "AN_Call_Blocker_Button_Click_On_MorePage");
                startActivity(new Intent(getLifecycleActivity(), BlockListView.class));
                break;
        }
    }

    public void setProfileImage(Bitmap bAvatar) {
        cloudIcon.setImageBitmap(bAvatar);
    }

    /**
     * A null or empty name shows the logout text as the status line. The email is always written
     * and made visible, even when it is empty.
     */
    public void showLoginInfo(String email, String name) {
        if (TextUtils.isEmpty(name)) {
            loginStatus.setText(getString(R.string.logout));
        } else {
            loginStatus.setText(name);
        }
        loginEmail.setText(email);
        loginEmail.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showLoginInfo by hiding the email line and restoring the default user icon.
     */
    public void showLoggedOut() {
        loginStatus.setText(getString(R.string.login));
        loginEmail.setText("");
        loginEmail.setVisibility(View.GONE);
        cloudIcon.setImageResource(R.drawable.ic_user_default);
    }
}
