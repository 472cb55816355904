/*
 * Screen shown when playback of a call recording completes, with three cards: close, share and
 * remove ads. Each card first logs an analytics event under "Recording_Fragments" with its own
 * event name, then acts. Close sets RESULT_OK and finishes, share opens a RateDialog, and remove
 * ads shows an interstitial through AdManager. The remove-ads card is visible only while
 * shouldShowAds() is true, and a banner ad is attached at the end of setupViews.
 */
package com.app.dashboardnew.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;

import app.ui.base.BaseActivity;
import engine.app.ads.AdManager;
import engine.app.ads.RateDialog;
import app.analytics.AnalyticsKt;

public class CallCompleteReplayActivity extends BaseActivity implements View.OnClickListener {
    public Toolbar toolbar;

    public final void setupViews() {
        RelativeLayout close =findViewById(R.id.iv_card_1);
        RelativeLayout share = findViewById(R.id.iv_card_3);
        RelativeLayout remove_ads = findViewById(R.id.iv_card_6);
        // GONE rather than INVISIBLE, so the hidden card takes no space in the layout.
        if (shouldShowAds()) {
            remove_ads.setVisibility(View.VISIBLE);
        } else {
            remove_ads.setVisibility(View.GONE);
        }
        close.setOnClickListener(v -> {
            // Set before finish so that a caller which started this screen for a result receives
            // RESULT_OK; back and the home button finish without setting it.
            setResult(Activity.RESULT_OK);
            AnalyticsKt.logEvent(v.getContext(), "Recording_Fragments", "AN_Call_Player_Complete_Replay");
            finish();
        });
        remove_ads.setOnClickListener(v -> {
            AnalyticsKt.logEvent(v.getContext(), "Recording_Fragments", "AN_Call_Player_Complete_RemoveADs");
            // The activity itself is passed as the context the interstitial is shown over.
            AdManager.getInstance().showInterstitialAd(this);
        });
        share.setOnClickListener(v -> {
            AnalyticsKt.logEvent(v.getContext(), "Recording_Fragments", "AN_Call_Player_Complete_Share");
            new RateDialog().show(true,this);
        });

        attachBannerAd(findViewById(R.id.adsbanner));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before setupViews runs, since every findViewById there needs it.
        super.onCreate(savedInstanceState);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_replay_recording);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.playback_recording));
        this.toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
