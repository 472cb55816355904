/*
 * Builds the dashboard: four buttons that ask the host activity, through ActivityCallbacks, to
 * open other screens, and an auto-scrolling pager filled by HomePagerAdapter. setupContent hands
 * AppUtils.dashboardResponse to RecordingManager. It then uses RecordingManager's state and the
 * ad-free flag to decide how many pages exist and which one holds recordings. Every button click
 * ends by asking the host for an interstitial. On each view creation, extras in the launch intent
 * can also open a screen directly.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.autocallrecorder.views.AutoScrollViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import app.recorder.main.listener.ActivityCallbacks;
import app.callrecorder.common.utils.FileUtils;

import app.analytics.AnalyticsKt;
import app.dashboard.RecordingManager;
import engine.app.common.util.AppUtils;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public Button btnRecordings;
    public Button btnCallerId;
    public Button btnSettings;
    public AutoScrollViewPager viewPager;
    public Button btnCallBlocker;
    /**
     * Set in onCreate from the attached activity, which must implement ActivityCallbacks; every
     * navigation call goes through it.
     */
    public ActivityCallbacks host;
    public int pageCount;
    public CircleIndicator indicator;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void bindViews(View root) {
        btnRecordings = root.findViewById(R.id.btn_recordings);
        btnCallerId = root.findViewById(R.id.btn_caller_id);
        btnSettings = root.findViewById(R.id.btn_settings);
        btnCallBlocker = root.findViewById(R.id.btn_callblocker);
        viewPager = root.findViewById(R.id.view_pager);
        indicator = root.findViewById(R.id.indicator);

    }

    @Override
    public void setupContent() {
        // Runs before the page count is worked out, which reads RecordingManager's isEnabled and
        // getItems.
        RecordingManager.getInstance().setResponse(AppUtils.dashboardResponse);

        viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        viewPager.setScrollDurationFactor(2);

        // Auto-scroll starts 5 seconds after setup, on the main thread, and the pager then
        // advances every 5000 ms. The runnable reads the viewPager field only when it fires.
        final Handler handler = new Handler(Looper.getMainLooper());

        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                getViewPager(HomeFragment.this).startAutoScroll(5000);
            }
        };
        handler.postDelayed(handlerRunnable, 1000 * 5);
        viewPager.setInterval(1000 * 5);


        // one recordings page, plus one page per native ad when ads are shown
        if (RecordingManager.getInstance().isEnabled() || AppUtils.isAdFree(getLifecycleActivity())) {
            pageCount = 1;
        } else {
            // For example, ads allowed with 3 items gives 3 + 1 = 4 pages. With no items list, or
            // when ads are not shown, it is 0 + 1 = 1.
            if (hostShouldShowAds() && RecordingManager.getInstance().getItems() != null) {
                pageCount = RecordingManager.getInstance().getItems().size();
            } else {
                pageCount = 0;
            }
            pageCount = pageCount + 1;
        }

        viewPager.setAdapter(new HomePagerAdapter(getLifecycleActivity(), getChildFragmentManager(), pageCount));
        // An offscreen limit equal to the page count keeps every page alive while the pager
        // cycles, instead of destroying and rebuilding it.
        viewPager.setOffscreenPageLimit(pageCount);
        indicator.setViewPager(viewPager);

        if (pageCount == 1) indicator.setVisibility(View.GONE);

        btnRecordings.setOnClickListener(this);
        btnCallerId.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        btnCallBlocker.setOnClickListener(this);
        // With the language option on, the call-blocker button is reused as a language button;
        // onClick checks the same flag to route the tap.
        if (FileUtils.isLanguageOptionEnabled()) {
            btnCallBlocker.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_lang, 0, 0);
            btnCallBlocker.setText(getString(R.string.language));
        }

        // Runs on every view creation. The page extras are removed once read, so only the first
        // view acts on them.
        handleLaunchIntent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (ActivityCallbacks) getLifecycleActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dash_board, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recordings:
                host.openRecordings();
                break;

            case R.id.btn_caller_id:
                host.openCallerId();
                break;

            case R.id.btn_settings:
                host.openSettings();
                break;

            case R.id.btn_callblocker:
                if (FileUtils.isLanguageOptionEnabled()) {
                    AnalyticsKt.logEventWithParams(v.getContext(), "SHow_language", "ShowLangOnHomeFragmentPlaceOnBlockerView", "AN_ShowLanguage_Page_place_of_Call_blocker_inPie");
                    host.openLanguage();
                    break;
                } else {
                    AnalyticsKt.logEventWithParams(v.getContext(), "Click_On_CallBlocker_Button", "CallBlockerButttonClick", "AN_Call_Blocker_Button_Click");
                    startActivity(new Intent(getLifecycleActivity(), BlockListView.class));
                }
                break;
        }
        // Runs after every click, including the call-blocker and language cases, so each
        // navigation tap can show an interstitial.
        super.showHostInterstitial();
    }

    // opens the page requested by a notification or widget
    public final void handleLaunchIntent() {

        // Each branch below needs an extra that is removed here: the recordings branch needs
        // PARAM_FILE_TYPE and the widget branch needs type. Neither branch fires again for the
        // same intent, even though PARAM_FROM_NOTI and PARAM_FILE_PATH remain.
        String filePath = getLifecycleActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getLifecycleActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean fromNotification = getLifecycleActivity().getIntent().hasExtra("PARAM_FROM_NOTI");
        final String widgetType = getLifecycleActivity().getIntent().getStringExtra("type");
        getLifecycleActivity().getIntent().removeExtra("PARAM_FILE_TYPE");
        getLifecycleActivity().getIntent().removeExtra("type");

        // Every action requires PARAM_FROM_NOTI. A file path together with a file type opens
        // recordings. Otherwise one of three widget types picks a screen, and any other value
        // opens nothing.
        if (fromNotification && filePath != null && fileType != null) {
            host.openRecordings();
        } else if (fromNotification && widgetType != null) {
            switch (widgetType) {
                case "allrecordings":
                    host.openRecordings();
                    break;
                case "appsetting":
                    host.openSettings();
                    break;
                case "mobiletracker":
                    host.openCallerId();
                    break;
            }
        }
    }


    /**
     * Decides for each position whether the page is a RecordingsFragment or an AdPageFragment, and
     * creates a new fragment on each getItem call.
     */
    public static class HomePagerAdapter extends FragmentStatePagerAdapter {

        public final int pageCount;
        public final int recordingPageIndex;
        public Context context;

        public HomePagerAdapter(Context context, FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            // Recordings go on page 1 only when recordingPageFlag is "1" and a second page exists.
            // For example, flag "1" with 4 pages gives index 1, leaving ad pages 0, 2 and 3. Flag
            // "1" with 1 page gives 0.
            recordingPageIndex = AppUtils.recordingPageFlag.equals("1") ? pageCount > 1 ? 1 : 0 : 0;
            this.context = context;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {


            // Ad-free users get a recordings page at every position; setupContent gives them a
            // single page.
            if (AppUtils.isAdFree(context)) {
                return RecordingsFragment.newInstance(position);
            }

            // When RecordingManager is enabled, every page is an ad page, position 0 included, so
            // the dashboard shows no recordings list.
            if (RecordingManager.getInstance().isEnabled()) {
                return AdPageFragment.newInstance(position);
            } else {
                return position == recordingPageIndex ?
                        RecordingsFragment.newInstance(position) : AdPageFragment.newInstance(position);
            }
        }
    }

    /**
     * Static accessor the delayed auto-scroll runnable uses to reach the pager.
     */
    public static AutoScrollViewPager getViewPager(HomeFragment homeFragment) {
        return homeFragment.viewPager;
    }

}
