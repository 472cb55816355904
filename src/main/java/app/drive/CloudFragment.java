/*
 * Shows the Google Drive account state on one screen and passes its three taps (login or logout,
 * restore from the cloud, show local files) to the host DriveBackupActivity. showAccount and
 * showLoginPrompt switch the screen between the signed-in and signed-out states. They also add a
 * DriveFileFragment to R.id.fragment_container or remove it. When the view is created,
 * onViewCreated fills it from the state the activity already holds.
 */
package app.drive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;

import app.ui.base.BaseActivity;
import app.ui.fragments.BaseFragment;
import engine.app.ads.AdManager;

public class CloudFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; while it is true, onClick ignores every
     * tap on all three rows.
     */
    public static boolean clickBlocked;
    public RelativeLayout loginLayout;
    public RelativeLayout cloudViewLayout, localViewLayout;
    public ImageView avatarView;
    public TextView emailView, statusView, loginPromptView;
    /**
     * Set by showAccount; once true, onViewCreated no longer refills the account rows from the
     * activity.
     */
    public boolean profileShown;

    public LinearLayout adsBannerView;


    /**
     * The section number is stored under "section_number" in the arguments; nothing in this class
     * reads it back.
     */
    public static CloudFragment newInstance(int sectionNumber) {
        CloudFragment fragment = new CloudFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

        if (clickBlocked) return;

        switch (v.getId()) {
            case R.id.rl_login:
                // The cast requires the host activity to be a DriveBackupActivity; any other host
                // throws ClassCastException here.
                DriveBackupActivity driveActivity = (DriveBackupActivity) getLifecycleActivity();

                if (driveActivity != null) {
                    driveActivity.onLoginClicked();
                }
                break;

            case R.id.rl_cloud_view_file:
                if (getLifecycleActivity() != null) {
                    ((DriveBackupActivity) getLifecycleActivity()).restoreBackup(false);
                }
                break;

            case R.id.rl_local_view_file:
                openLocalFiles();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cloud, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginLayout = view.findViewById(R.id.rl_login);
        cloudViewLayout = view.findViewById(R.id.rl_cloud_view_file);
        localViewLayout = view.findViewById(R.id.rl_local_view_file);
        avatarView = view.findViewById(R.id.iv_cloud_login);
        emailView = view.findViewById(R.id.tv_login_email);
        loginPromptView = view.findViewById(R.id.tv_click_to_login);
        statusView = view.findViewById(R.id.tv_login_status);

        loginLayout.setOnClickListener(this);
        cloudViewLayout.setOnClickListener(this);
        localViewLayout.setOnClickListener(this);

        adsBannerView = view.findViewById(R.id.adsbanner);

        DriveBackupActivity driveActivity = (DriveBackupActivity) getLifecycleActivity();

        // For a ShowFragmentToolsActivity host, an interactive sign-in starts each time the view
        // is created; instanceof is false for a null activity.
        if(driveActivity instanceof ShowFragmentToolsActivity){
            driveActivity.signIn();
        }

        if (driveActivity != null) {
            // The avatar may still be null here if AvatarLoadTask has not finished, and then the
            // image from the layout stays in place.
            if (!profileShown && driveActivity.isSignedIn()) {
                showAccount(driveActivity.getAccountEmail(), driveActivity.getAccountName());
                Bitmap avatar = driveActivity.getAvatar();

                if (avatar != null) {
                    avatarView.setImageBitmap(avatar);
                }
            }
        }
        if (getLifecycleActivity().getIntent() != null && getLifecycleActivity().getIntent().getBooleanExtra("NOTI", false)) {
            AdManager.getInstance().handleNotificationLaunch(getLifecycleActivity());
        }

    }

    public void showAvatar(Bitmap avatar) {
        avatarView.setImageBitmap(avatar);
    }

    /**
     * An empty or null account name makes the status row show the logout string instead. The local
     * file list is opened as a side effect.
     */
    public void showAccount(String accountEmail, String accountName) {
        this.profileShown = true;
        statusView.setText(TextUtils.isEmpty(accountName) ? getString(R.string.logout) : accountName);
        emailView.setText(accountEmail);
        emailView.setVisibility(View.VISIBLE);
        loginPromptView.setVisibility(View.GONE);

        openLocalFiles();
    }

    public void showLoginPrompt() {
        statusView.setText(getString(R.string.login));
        emailView.setText("");
        emailView.setVisibility(View.GONE);
        loginPromptView.setVisibility(View.VISIBLE);
        // Puts back the default cloud icon, so the previous account's avatar does not stay visible
        // after logout.
        avatarView.setImageResource(R.drawable.ic_cloud_login);
        removeLocalFragment();
    }

    /**
     * Removes only a fragment that is actually in R.id.fragment_container; when the container is
     * empty, nothing is committed.
     */
    public final void removeLocalFragment() {
        FragmentActivity activity = (AppCompatActivity) getLifecycleActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            DriveFileFragment localFragment = (DriveFileFragment) fragmentManager.findFragmentById(R.id.fragment_container);
            if (localFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(localFragment);
                transaction.commit();
            }
        }
    }

    /**
     * Puts a fresh DriveFileFragment into the container on each call, replacing whatever was
     * there.
     */
    public void openLocalFiles() {
        if (getLifecycleActivity() != null) {
            ((BaseActivity) getLifecycleActivity()).replaceFragment(new DriveFileFragment(), false, R.id.fragment_container);
        }
    }
}
