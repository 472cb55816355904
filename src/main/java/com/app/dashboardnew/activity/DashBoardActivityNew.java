/*
 * Runs the app's main screen: a toolbar with a navigation drawer, a tabbed ViewPager whose first
 * three tabs get custom views, and a banner ad. onCreate builds these in order: the drawer first,
 * then the pager and tabs, then the intent's "click_value" picks a start page and may open a tool
 * screen, then a local broadcast receiver is registered and an update check starts. The page
 * listener, back handling and receiver share state: currentPage drives tab restyling, and
 * refreshPending holds back a recordings-list refresh until page 0 is shown again. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.app.dashboardnew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.autocallrecorder.R;
import com.app.engine.TransLaunchFullAdsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import engine.app.ads.AdManager;
import engine.app.ads.RateDialog;
import engine.app.common.util.AppUtils;
import engine.core.listener.DashboardCallbacks;
import engine.app.helper.AdEligibility;
import engine.core.update.InAppUpdateManager;
import engine.core.util.info.VersionUtils;
import app.callrecorder.common.utils.FileUtils;
import recorder.core.dashboard.adapter.TabPagerAdapter;
import app.ui.base.RecordingBaseActivity;
import app.cloud.drive.CloudFragment;
import app.recording.settings.RecordingListFragment;
import recorder.core.dashboard.session.RestartTracker;
import app.model.enums.DrawerItem;
import app.recording.settings.RecordingSettingsFragment;

/**
 * Handles drawer menu taps itself and implements DashboardCallbacks, whose callbacks switch pages,
 * show full ads, or push drive account data and the record switch state into views.
 */
public class DashBoardActivityNew extends RecordingBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, DashboardCallbacks {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] tabTitles;
    public TabPagerAdapter pagerAdapter;
    public InAppUpdateManager inAppUpdateManager;
    /**
     * Read by showAdIfNeeded to hold back full-screen ads. It starts from the launch extra and is
     * forced to true when the call blocker tool is opened.
     */
    public boolean fromNotification;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    /**
     * Only read in onDriveClientReady; while it is null, the signed-in account is not pushed to a
     * cloud view.
     */
    public CloudFragment driveManager;
    /**
     * Set by the receiver on a backupRefresh broadcast. The next time page 0 is shown, through a
     * page change or the back key, it is cleared and the recordings list refreshes once.
     */
    public boolean refreshPending = false;

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_home_new_dash);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");
        // getSupportActionBar is non-null here because setSupportActionBar just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // NAV DRAWER
        setupNavigationDrawer();


        // the listener below keeps the launch value even if the field changes later
        final boolean paramFromNoti = getIntent().getBooleanExtra("PARAM_FROM_NOTI", false);
        // The field can change later (openToolByKey sets it for call blocker). The final local
        // above keeps the launch value for the page listener.
        setFromNotification(paramFromNoti);
        tabTitles = getResources().getStringArray(R.array.tabTitles_new);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        // Keeps every page other than the current one alive so fragments keep their state when you
        // swipe. With 3 pages the limit is 2. With 1 page it falls back to 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() > 1 ? pagerAdapter.getCount() - 1 : 1);
        viewPager.setAdapter(pagerAdapter);
        // Creates the tabs from the adapter titles. This must run before setupTabIcons, which
        // replaces the views of tabs 0 to 2.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Sent on every page change so that a receiver for this action can drop its
                // contextual menu, with the extra flag set to true.
                Intent intent = new Intent("custom-event-name");
                intent.putExtra("RemoveContextualMenu", true);
                LocalBroadcastManager.getInstance(DashBoardActivityNew.this).sendBroadcast(intent);

                // Uses the captured launch value, so a screen opened from a notification never
                // triggers an interstitial on page change.
                if (!paramFromNoti)
                    showInterstitialAd();

                // The deferred refresh runs only when arriving at page 0. The fragment is looked
                // up through the adapter at the current item, which equals position at this point.
                if (refreshPending && position == 0) {
                    refreshPending = false;
                    Fragment fragAtPosition = pagerAdapter.getItem(viewPager.getCurrentItem());
                    if (fragAtPosition instanceof RecordingListFragment) {
                        ((RecordingListFragment) fragAtPosition).onRefresh();
                    }
                }
                // currentPage still holds the previous page. Both branches make the same call, so
                // any real change restyles and a repeat of the same page does nothing. For
                // example, going from 0 to 2 enlarges tab 2 and shrinks tab 0.
                if (position > currentPage) {
                    applyTabScale(position, currentPage);
                } else {
                    if (currentPage > position) {
                        applyTabScale(position, currentPage);
                    }
                }
                // Updated only after restyling, so the next call sees this page as the old one.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setupTabIcons();

        // Chooses the start page. backup, audio_recorder, mobiletracker and call_blocker select
        // page 1, appsetting selects page 2, and anything else stays on page 0. This switch is
        // case-sensitive, while openToolByKey ignores case, so "Backup" stays on page 0 yet still
        // opens the backup tool.
        String clickValue = getIntent().getStringExtra("click_value");
        System.out.println("Hey DashBoardActivityNew.onCreate 1123 " + clickValue);
        if (clickValue != null) {
            System.out.println("Hey DashBoardActivityNew.onCreate 1123 " + clickValue);
            switch (clickValue) {
                case "backup":
                    viewPager.setCurrentItem(1);
                    break;
                case "audio_recorder":
                    viewPager.setCurrentItem(1);
                    break;
                case "mobiletracker":
                    viewPager.setCurrentItem(1);
                    break;
                case "call_blocker":
                    viewPager.setCurrentItem(1);
                    break;
                case "appsetting":
                    viewPager.setCurrentItem(2);
                    break;

            }
        }

        // The tool opens on top of this screen, so the page chosen above is what shows after
        // returning.
        if (clickValue != null) {
            openToolByKey(clickValue);
        }
        // Listens for the "Saved_AUdio_Recording" action. The matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("Saved_AUdio_Recording"));

        // Created here because onResume and onActivityResult use it, and onCreate always runs
        // before them.
        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForUpdate(this);
        LinearLayout adsbanner = findViewById(R.id.adsbanner);
        adsbanner.addView(AdManager.getInstance().getBannerView(this));
    }

    /**
     * Starts at 0 to match the tab that applySelectedTabStyle highlights first. If click_value
     * moves the pager, onPageSelected restyles from 0 to the new page.
     */
    public int currentPage = 0;

    /**
     * this function will handle the fragment to display depending upon the string value which is coming from intent
     */
    public final void openToolByKey(String value) {
        // Only four keys open a screen. Each passes the DrawerItem name as "type" with fromMapper
        // set to true. appsetting and unknown keys only affect the page chosen in onCreate.
        if (value.equalsIgnoreCase("backup")) {

            Intent i = new Intent(DashBoardActivityNew.this, ShowFragmentToolsActivity.class);
            i.putExtra("type", DrawerItem.BACKUP.name());
            i.putExtra("fromMapper", true);
            startActivity(i);
        } else if (value.equalsIgnoreCase("mobiletracker")) {
            Intent i = new Intent(DashBoardActivityNew.this, ShowFragmentToolsActivity.class);
            i.putExtra("type", DrawerItem.MOBILE_LOCATOR.name());
            i.putExtra("fromMapper", true);
            startActivity(i);
        } else if (value.equalsIgnoreCase("audio_recorder")) {
            Intent i = new Intent(DashBoardActivityNew.this, ShowFragmentToolsActivity.class);
            i.putExtra("type", DrawerItem.VOICERECORDING.name());
            i.putExtra("fromMapper", true);
            startActivity(i);
        } else if (value.equalsIgnoreCase("call_blocker")) {
            // Call blocker opens only when FileUtils reports it is not restricted. Setting
            // fromNotification first suppresses later full ads from showAdIfNeeded.
            if (!FileUtils.isCallBlockingRestricted()) {
                setFromNotification(true);
                Intent i = new Intent(DashBoardActivityNew.this, ShowFragmentToolsActivity.class);
                i.putExtra("type", DrawerItem.CALLBLOCKER.name());
                i.putExtra("fromMapper", true);
                startActivity(i);
            }
        }
    }

    public final void setupNavigationDrawer() {
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Links the drawer to the toolbar's navigation icon. syncState at the end makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this, drawerLayout, toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);

        // Clearing first keeps items from doubling if this method runs again.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.activity_main_drawer_new);
        // A null tint keeps each menu icon's own colors.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // hide upgrade for pro user
        if (AppUtils.isProUser(this)) {
            // Assumes the first menu item is the upgrade entry; for pro users it is hidden rather
            // than removed.
            navigationView.getMenu().getItem(0).setVisible(false);
        }

        // app version
        View headerView = navigationView.getHeaderView(0);
        TextView appVersion = headerView.findViewById(R.id.appVersion);
        // Builds the label from a fixed "1." prefix plus the version code, for example code 45
        // gives "Version - 1.45".
        appVersion.setText("Version - 1." + VersionUtils.getVersionCode(this));

        toggle.syncState();
    }

    @Override
    public void onBackPressed() {
        System.out.println("sdjbcjdfhbvjdfh.." + viewPager.getCurrentItem());
        // Back is handled in this order: close the drawer, otherwise return to page 0, and only on
        // page 0 hand the exit over to AdManager. super.onBackPressed is never called, so leaving
        // depends on what the two AdManager calls do.
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0);
            // If a backup refresh is still pending after returning to page 0, the recordings list
            // refreshes once here.
            if (refreshPending) {
                refreshPending = false;
                Fragment fragAtPosition = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragAtPosition instanceof RecordingListFragment) {
                    ((RecordingListFragment) fragAtPosition).onRefresh();
                }
            }
            return;
        }
        AdManager.getInstance().onExitRequested(this);
        AdManager.getInstance().launchFullAds(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Every handled item closes the drawer before acting; unknown ids do nothing.
        switch (menuItem.getItemId()) {
            case R.id.nav_upgrade_to_pro:
                closeDrawer();
                loadAd();
                break;
            case R.id.nav_more_apps:
                closeDrawer();
                new AdEligibility().openMoreApps(DashBoardActivityNew.this);
                break;
            case R.id.nav_rate_us:
                closeDrawer();
                new RateDialog().show(true, this);
                break;
            case R.id.nav_feedback:
                closeDrawer();
                new AdEligibility().sendFeedback(this);
                break;
            case R.id.nav_about_us:
                closeDrawer();
                AdManager.getInstance().showAboutUs(this);
                break;
            case R.id.nav_faq:
                closeDrawer();
                Intent i = new Intent(DashBoardActivityNew.this, ShowFragmentToolsActivity.class);
                i.putExtra("type", DrawerItem.FAQ.name());
                startActivity(i);
                break;
            case R.id.nav_change_lang:
                closeDrawer();
                showLanguageDialog(this);
                break;
            case R.id.nav_share:
                closeDrawer();
                new AdEligibility().shareApp(this);
                break;
        }
        // Returning false means the tapped item is not shown as the selected drawer entry.
        return false;
    }

    /**
     * The null check covers calls made before setupNavigationDrawer has run.
     */
    public final boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public final void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public final void setupTabIcons() {
        // Each tab gets its own view inflated from the same layout. Only the label text differs
        // between tabs.
        View recordingTab = LayoutInflater.from(DashBoardActivityNew.this).inflate(R.layout.custom_tab, null);
        TextView recordingTabText = recordingTab.findViewById(R.id.tab_textView);
        recordingTabText.setText(getResources().getString(R.string.recording));
        tabLayout.getTabAt(0).setCustomView(recordingTab);

        View toolsTab = LayoutInflater.from(DashBoardActivityNew.this).inflate(R.layout.custom_tab, null);
        TextView toolsTabText = toolsTab.findViewById(R.id.tab_textView);
        toolsTabText.setText(getResources().getString(R.string.tools));
        tabLayout.getTabAt(1).setCustomView(toolsTab);

        View settingsTab = LayoutInflater.from(DashBoardActivityNew.this).inflate(R.layout.custom_tab, null);
        TextView settingsTabText = settingsTab.findViewById(R.id.tab_textView);
        settingsTabText.setText(getResources().getString(R.string.settings));
        tabLayout.getTabAt(2).setCustomView(settingsTab);
        // Highlights only the tab of the current item; the others keep the layout's default look.
        applySelectedTabStyle();
    }

    /**
     * Depends on setupTabIcons having set custom views on both tabs. The new tab grows to 1.016
     * with the primary color and selected background, and the old tab shrinks to 0.984 with the
     * plain look.
     */
    public final void applyTabScale(int position, int previousPage) {

        View tabNew = tabLayout.getTabAt(position).getCustomView();
        View tabOld = tabLayout.getTabAt(previousPage).getCustomView();

        TextView textViewNew = tabNew.findViewById(R.id.tab_textView);
        TextView textViewOld = tabOld.findViewById(R.id.tab_textView);

        RelativeLayout rlNew = tabNew.findViewById(R.id.rl);
        RelativeLayout rlOld = tabOld.findViewById(R.id.rl);

        tabNew.setScaleX(1.016f);
        tabNew.setScaleY(1.016f);
        tabOld.setScaleX(0.984f);
        tabOld.setScaleY(0.984f);

        textViewNew.setTextColor(getResources().getColor(R.color.colorPrimary));
        textViewOld.setTextColor(getResources().getColor(R.color.deep_white));

        rlNew.setBackground(getResources().getDrawable(R.drawable.tab_btn_s));
        rlOld.setBackground(getResources().getDrawable(R.drawable.tab_btn));

    }

    /**
     * Used once after the tabs are built, when there is no previous tab to reset.
     */
    public final void applySelectedTabStyle() {
        View tab = tabLayout.getTabAt(viewPager.getCurrentItem()).getCustomView();
        RelativeLayout rl = tab.findViewById(R.id.rl);
        TextView textView = tab.findViewById(R.id.tab_textView);

        tab.setScaleX(1.016f);
        tab.setScaleY(1.016f);
        rl.setBackground(getResources().getDrawable(R.drawable.tab_btn_s));
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 530. Any result other than RESULT_OK tells the manager the
        // update was cancelled and then may show a full ad.
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                inAppUpdateManager.onUpdateCancelled();
                showAdIfNeeded();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            } else {
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reports every restart of this screen to the shared RestartTracker.
        RestartTracker.getInstance().onActivityRestarted(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The two extras behave differently. A saved recording moves the pager to page 0
                // and refreshes the list at once. A backup only sets refreshPending so the refresh
                // waits. Any exception is swallowed and the broadcast is ignored.
                Boolean listRefresh = intent.getBooleanExtra("Saved_AUdio_Recording", false);
                Boolean backupRefresh = intent.getBooleanExtra("backupRefresh", false);

                System.out.println("12345 got the message for listRefresh" + listRefresh + "   " + backupRefresh);

                if (listRefresh) {
                    viewPager.setCurrentItem(0);
                    Fragment fragAtPosition = pagerAdapter.getItem(viewPager.getCurrentItem());
                    if (fragAtPosition instanceof RecordingListFragment) {
                        ((RecordingListFragment) fragAtPosition).onRefresh();
                    }
                }

                if (backupRefresh) {
                    if (backupRefresh) {
                        refreshPending = true;
                    }
                }

            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so an update flow can continue after the user returns.
        inAppUpdateManager.resumeUpdate();
    }

    /**
     * These four callbacks do nothing on this screen.
     */
    @Override
    public void onLicenseChecked() {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void openSettingsTab() {
        // Index 2 is the settings tab as labelled in setupTabIcons.
        viewPager.setCurrentItem(2);// open direct settings tab
    }

    // The home page's recordings and settings buttons open this screen's own tabs.
    @Override
    public void openRecordings() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void openSettings() {
        // Routes through openSettingsTab so both callbacks select the same page.
        openSettingsTab();
    }

    @Override
    public void openSettingsTabFromAd() {
        viewPager.setCurrentItem(2);// open direct settings tab
    }

    @Override
    public void showAdIfNeeded() {
        String message = "Hey DashBoardActivityNew.onCreate 2222" + isFromNotification() + "  " + !shouldShowAds();
        // A full ad shows only when shouldShowAds is true and the screen was not flagged as coming
        // from a notification.
        if (shouldShowAds()) {
            if (!isFromNotification()) {
                getAdManager().showFullAds(DashBoardActivityNew.this);
            }
        }
    }

    @Override
    public void onDriveClientReady() {
        // The account name and email go to the presenter first, then to the cloud view if one is
        // set. onSignedIn reuses this path.
        String accountName= getAccountName();
        String email = getAccountEmail();

        updatePresenter(accountName,email);

        System.out.println("Hey DashBoardActivityNew.onDriveClientReady");
        CloudFragment driveManager = this.driveManager;
        if (driveManager != null) {
            driveManager.showLoggedIn( email,accountName );
        }
    }

    @Override
    public void onSignedIn() {
        onDriveClientReady();
    }

    @Override
    public void onSignInFailure() {
        // On a failed sign-in, clearSignedIn is called and no view is updated.
        clearSignedIn();
    }

    @Override
    public void onRecordEnabled() {
        // The settings tab shows the switch the prompt has just turned on.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Checks every attached fragment. The null check skips a settings fragment whose
            // switch has not been created yet.
            if (fragment instanceof RecordingSettingsFragment && ((RecordingSettingsFragment) fragment).callRecordSwitch != null) {
                ((RecordingSettingsFragment) fragment).callRecordSwitch.setChecked(true);
            }
        }
    }

    /**
     * The tab strip is hidden while the recordings list selects items; a page change would end
     * the selection.
     */
    public void onSelectionEntered() {
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the tab strip again once selection ends, undoing onSelectionEntered.
     */
    public void onSelectionExited() {
        tabLayout.setVisibility(View.VISIBLE);
    }
}
