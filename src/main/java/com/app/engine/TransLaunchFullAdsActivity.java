/*
 * Sends a launch either to the dashboard, carrying over this intent's extras, or out of the app.
 * Either way this screen finishes itself, so it never stays in the back stack.
 */
package com.app.engine;

import android.content.Intent;
import android.os.Bundle;

import com.app.dashboardnew.activity.DashBoardActivityNew;

import app.ui.base.BaseActivity;

/**
 * Launch router. "full_ads_type" decides: "Launch" opens the dashboard with every extra this
 * screen got, "Exit" leaves the app. It shows nothing itself.
 */
public class TransLaunchFullAdsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("full_ads_type");
        // Calling equals on the literal tolerates a missing extra. Any other type, null included,
        // takes the dashboard path, not only "Launch".
        if ("Exit".equals(type)) {
            // Closes every activity of the app's task.
            finishAffinity();
            return;
        }
        Intent intent = new Intent(this, DashBoardActivityNew.class);
        // A launch with no extras gives null here, so there is nothing to copy.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // The screen finishes after starting the dashboard, so Back from the dashboard does not
        // return to this blank screen.
        finish();
    }
}
