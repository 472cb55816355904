/*
 * Runs the cloud backup entry screen. onViewCreated binds the login row and the two list rows to
 * onClick. If the host reports a signed-in account, it fills the email, status and avatar through
 * showLoggedIn and setLoginBitmap. showLoggedIn and showLoggedOut switch between the email text
 * and the login prompt, and either put a new DriveBackupFragment into R.id.fragment_container or
 * take the one there out. The static clickLocked flag is shared by every instance and, while set,
 * makes onClick ignore all taps; login and the cloud-file action are handed to the host
 * DriveBackupActivity.
 */
package app.cloud.drive;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;

import app.drive.DriveBackupActivity;
import app.ui.base.BaseActivity;
import app.ui.fragments.BaseFragment;

import engine.app.ads.AdManager;

/**
 * Entry screen for cloud backup. It shows the sign-in state and opens either the Drive file list
 * or the local list. The host activity is cast to DriveBackupActivity throughout, so only that
 * activity can host this fragment.
 */
public class CloudFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every CloudFragment; while it is true, onClick returns
     * before it looks at the view id.
     */
    public static boolean clickLocked;
    public RelativeLayout loginLayout;
    public RelativeLayout cloudViewLayout;
    public RelativeLayout localViewLayout;
    public TextView emailText;
    public TextView statusText;
    public TextView loginPromptText;
    /**
     * Set true by showLoggedIn and not cleared by showLoggedOut; onViewCreated checks it so the
     * signed-in state is filled from the host only while this instance has not yet shown it.
     */
    public boolean loggedIn;
    public ImageView cloudLoginIcon;
    public LinearLayout adsBanner;

    /**
     * Keeps sectionNumber in the argument bundle under the key section_number, so it is kept when
     * the framework recreates the fragment.
     */
    public static CloudFragment newInstance(int sectionNumber) {
        CloudFragment fragment = new CloudFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (CloudFragment.clickLocked) {
            return;
        }
        // Each of the three bound rows maps to one action; any other id falls through and does
        // nothing.
        switch (view.getId()) {
        case R.id.rl_cloud_view_file:
            // Guarded so that no call is made when there is no host activity.
            if (getLifecycleActivity()!=null)((DriveBackupActivity) getLifecycleActivity()).restoreBackup(false);
            break;
        case R.id.rl_local_view_file:
            // The local row opens the same DriveBackupFragment that showLoggedIn puts into the
            // container.
            showBackupFragment();
            break;
        case R.id.rl_login: {
            DriveBackupActivity lifecycleActivity = (DriveBackupActivity) getLifecycleActivity();
            if (lifecycleActivity != null) {
                lifecycleActivity.onLoginClicked();
            }
            break;
        }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false, so the container only supplies layout params and the fragment
        // system adds the view itself.
        return inflater.inflate(R.layout.fragment_cloud, container, false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginLayout = view.findViewById(R.id.rl_login);
        cloudViewLayout = view.findViewById(R.id.rl_cloud_view_file);
        localViewLayout = view.findViewById(R.id.rl_local_view_file);
        cloudLoginIcon = view.findViewById(R.id.iv_cloud_login);
        emailText = view.findViewById(R.id.tv_login_email);
        loginPromptText = view.findViewById(R.id.tv_click_to_login);
        statusText = view.findViewById(R.id.tv_login_status);
        // All three rows share this fragment as their listener; onClick tells them apart by view
        // id.
        loginLayout.setOnClickListener(this);
        cloudViewLayout.setOnClickListener(this);
        localViewLayout.setOnClickListener(this);
        DriveBackupActivity driveActivity = (DriveBackupActivity) getLifecycleActivity();
        adsBanner = view.findViewById(R.id.adsbanner);
        attachHostBannerAd(adsBanner);
        if (getLifecycleActivity() instanceof ShowFragmentToolsActivity) {
            ((ShowFragmentToolsActivity) getLifecycleActivity()).initToolsLayout();
        }
        // Fills the signed-in view only when the host has an account and this instance has not
        // done so already; through showLoggedIn this also loads the Drive list. The avatar
        // replaces the layout icon only when the host returns one.
        if (driveActivity != null && !this.loggedIn && driveActivity.isSignedIn()) {
            this.showLoggedIn(driveActivity.getAccountEmail(), driveActivity.getAccountName());
            Bitmap photo = driveActivity.getAvatar();
            if (photo != null) {
                this.setLoginBitmap(photo);
            }

        }
        // A launch intent with the boolean extra NOTI set to true is reported to AdManager; a
        // missing extra counts as false.
        if (getLifecycleActivity().getIntent() != null &&getLifecycleActivity().getIntent().getBooleanExtra("NOTI",false)) {
            AdManager.getInstance().onLaunchFromNotification(getLifecycleActivity());
        }
    }

    public void setLoginBitmap(Bitmap bmp) {
        cloudLoginIcon.setImageBitmap(bmp);
    }

    /**
     * accountEmail is shown as the email and accountName as the status label. An empty or null
     * accountName falls back to the logout label. The Drive list is also loaded into the container.
     */
    public void showLoggedIn(String accountEmail, String accountName) {
        // Set before the views change, so onViewCreated does not repeat this for the same
        // instance.
        loggedIn = true;
        if (TextUtils.isEmpty(accountName)) {
            accountName = getString(R.string.logout);
        }
        statusText.setText(accountName);
        emailText.setText(accountEmail);
        emailText.setVisibility(View.VISIBLE);
        loginPromptText.setVisibility(View.GONE);
        showBackupFragment();
    }

    /**
     * Resets the views to the signed-out look and removes the list; loggedIn keeps its value.
     */
    public void showLoggedOut() {
        statusText.setText(getString(R.string.login));
        emailText.setText("");
        emailText.setVisibility(View.GONE);
        loginPromptText.setVisibility(View.VISIBLE);
        // Puts back the default cloud icon that setLoginBitmap may have replaced with the avatar.
        cloudLoginIcon.setImageResource(R.drawable.ic_cloud_login_new);
        removeContainerFragment();
    }

    /**
     * Removes the fragment held in R.id.fragment_container of the host's support FragmentManager
     * and does nothing when there is no host or the container is empty. The cast expects that
     * fragment to be a DriveBackupFragment, and commit schedules the removal rather than running
     * it at once.
     */
    public final void removeContainerFragment() {
        FragmentActivity shellActivity = (AppCompatActivity) getLifecycleActivity();
        if (shellActivity == null) {
            return;
        }
        FragmentManager fragmentManager = shellActivity.getSupportFragmentManager();
        DriveBackupFragment fragment = (DriveBackupFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

    }

    @SuppressLint("CommitTransaction")
    public void showBackupFragment() {
        // Nothing happens without a host activity, and the host must be a BaseActivity for the
        // cast below.
        if (getLifecycleActivity() != null) {
            BaseActivity baseActivity = (BaseActivity) getLifecycleActivity();
            // The one shown goes first, so it puts its saved title back before the new one saves it.
            removeContainerFragment();
            // A new instance is built on every call; false and the container id are passed to
            // BaseActivity.replaceFragment as they are.
            baseActivity.replaceFragment(new DriveBackupFragment(),false,R.id.fragment_container);
        }
    }
}
