/*
 * Splash screen that decides when to leave and which screen comes next. onCreate finishes at once
 * unless the activity is the task root; otherwise it inflates the layout and runs startAdFlow,
 * which ends in setupViews. When ads are not skipped and the Calldorado conditions are already
 * accepted, the image is hidden and the screen waits for the ad cache-full listener or a 6000 ms
 * timeout. Otherwise it fades in a start layout, and a tap on it accepts the conditions and
 * launches after 3000 ms. Every launch path goes through launchHomeOnce, which picks the target
 * class; openHomeActivity then routes by intent extras and the password preference.
 */
package com.app.engine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsKt;
import engine.app.common.util.AppUtils;
import engine.app.ads.AdManager;
import engine.app.helper.AdEligibility;
import com.adsengine.splash.SplashAdHelper;
import com.app.ads.full.FullAdsManager;
import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.PasswordPageActivity;
import com.app.autocallrecorder.activities.PermissionActivityNew;
import app.ui.base.BaseActivity;
import app.ui.fragments.OtherAppsFragment;
import app.callrecorder.common.utils.Logger;
import app.recording.common.utils.PreferenceUtil;
import com.calldorado.Calldorado;
import com.google.android.material.snackbar.Snackbar;

import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {




	/**
	 * The whole array is requested together under request code 100. The last entry depends on the
	 * SDK level: FOREGROUND_SERVICE on Android 9 (P) and above, INTERNET below.
	 */
	private final String[] requiredPermissions = new String[]{
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.VIBRATE,
			Manifest.permission.CALL_PHONE,
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET
	};

	private RelativeLayout startLayout;
	private SplashAdHelper splashAdHelper;
	private Handler delayHandler;
	/**
	 * Several paths can call launchHomeOnce: the cache-full listener, the 6000 ms timeout and the
	 * 3000 ms delay after a tap. This flag lets only the first one open the next screen, and none
	 * once the splash is destroyed.
	 */
	private boolean launchStarted = false;
	/**
	 * Posted with a 6000 ms delay only on the waiting path in setupViews. It is removed when the
	 * cache-full listener launches first, and again in onDestroy.
	 */
	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			String message = "Test onCacheFullAd1111...." + delayHandler + "  " + splashAdHelper.shouldSkipAds();
			launchHomeOnce();
		}
	};




	private ImageView splashImage;


	/**
	 * Marks both EULA and PRIVACY_POLICY as true in one map and passes it to Calldorado.a. A tap
	 * on the start layout calls this before the delayed launch.
	 */
	private void acceptCalldoradoConditions(){
		HashMap<Calldorado.Condition, Boolean> calldoradoConditions = new HashMap<>();
		calldoradoConditions.put(Calldorado.Condition.EULA, true);
		calldoradoConditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
		Calldorado.a(this, calldoradoConditions);
	}

	/**
	 * Both click extras present: forward them, through the password page when it is on. A file path
	 * and type, or a "type" extra: the notification route, which forwards those extras. Anything
	 * else: a plain launch. Exceptions are only logged.
	 */
	private void openHomeActivity(Class targetClass) {
		Intent appLaunch = getIntent();
		String type = appLaunch.getStringExtra("click_type");
		String value = appLaunch.getStringExtra("click_value");
		String typeExtra = appLaunch.getStringExtra("type");
		String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
		String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
		boolean isFromNoti = getIntent().hasExtra("PARAM_FROM_NOTI");
		Logger.debug("splash..", "appLaunch.."+value+"  "+filePath+"  "+fileType+"  "+isFromNoti);
		try {
			// Click extras take priority. Only when either of them is missing are the notification
			// extras considered.
			if (type == null || value == null) {
				if ((filePath != null && fileType != null) || typeExtra!=null) {
					AnalyticsKt.logEvent(this,"AN_SplashScreen_FromNotification");
					PreferenceUtil.saveString(this,"PREF_HOME_PAGE_ACTIVITY",targetClass.getName());

					// The real target is saved to PREF_HOME_PAGE_ACTIVITY before the password
					// check, so it is stored even when PasswordPageActivity opens instead.
					Class activityToStart = PreferenceUtil.getBoolean(getApplicationContext(),"PREF_SHOW_PASSWORD",false)? PasswordPageActivity.class : targetClass;
					Intent openIntent = new Intent(SplashActivity.this, activityToStart);
					openIntent.putExtra("PARAM_FILE_TYPE",fileType);
					openIntent.putExtra("PARAM_FILE_PATH",filePath);
					openIntent.putExtra("PARAM_FROM_NOTI",isFromNoti);
					openIntent.putExtra("full_ads_type", "Launch");
					openIntent.putExtra("type",typeExtra);
					startActivity(openIntent);
					PreferenceUtil.saveBoolean(this,"_from_notification_play",false);
					finish();

				}else {
					AnalyticsKt.logEvent(this,"AN_SplashScreen_AppLaunch");
					openActivityDirectly(targetClass);
				}
			}else{
				startActivityWithClick(targetClass,type,value);
			}
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	private void showSplashLayout() {
		setContentView(R.layout.activity_splash_screen);
		startAdFlow();
	}



	/**
	 * The helper is reused if one exists. The launch full ad is requested when available, and
	 * OtherAppsFragment is added only when ads are skipped. setupViews later replaces
	 * splashAdHelper with a fresh instance.
	 */
	private void startAdFlow() {
		if (splashAdHelper==null) {
			splashAdHelper = new SplashAdHelper(this);
		}
		if (splashAdHelper.hasFullAds()) {
			FullAdsManager.getInstance().showLaunchAd(this);
		}
		if (splashAdHelper.shouldSkipAds()) {
			addOtherAppsFragment();
		}
		setupViews();
	}


	/**
	 * Plain launch: it sets "from_splash" and the "Launch" ad type, and applies the same password
	 * redirect as the other routes.
	 */
	private void openActivityDirectly(Class targetClass) {
		PreferenceUtil.saveString(this,"PREF_HOME_PAGE_ACTIVITY",targetClass.getName());

		Class activityToStart = PreferenceUtil.getBoolean(getApplicationContext(),"PREF_SHOW_PASSWORD",false)? PasswordPageActivity.class : targetClass;
		Intent intent = new Intent(SplashActivity.this, activityToStart);
		intent.putExtra("from_splash",true);
		intent.putExtra("full_ads_type", "Launch");
		startActivity(intent);
		finish();
	}

	/**
	 * Only the given permission decides whether a rationale is shown. Either way the full
	 * requiredPermissions array is requested: from the indefinite snackbar's OK action, or
	 * immediately.
	 */
	public void requestPermissionsWithRationale(final String permission, final String rationale) {
		final boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

		if (shouldProvideRationale) {
			Snackbar snackbar = Snackbar.make(findViewById(R.id.ll_root), rationale, Snackbar.LENGTH_INDEFINITE);
			View view = snackbar.getView();
			view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
			TextView textView = view.findViewById(com.calldorado.android.R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);
			snackbar.setAction(R.string.ok, view1 -> ActivityCompat.requestPermissions(SplashActivity.this, requiredPermissions,
					100))
					.setActionTextColor(Color.WHITE);
			snackbar.show();
		} else {
			ActivityCompat.requestPermissions(this, requiredPermissions, 100);
		}
	}

	/**
	 * Stops at the first permission not yet granted and requests the whole set. startAdFlow runs
	 * only when every entry is granted.
	 */
	public void checkPermissionsGranted() {
		for (String permission : requiredPermissions) {
			int permissionState = ContextCompat.checkSelfPermission(this, permission);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				requestPermissionsWithRationale(permission, "Permission required to use this app");
				return;
			}
		}
		startAdFlow();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked. If it was granted, checkPermissionsGranted re-scans
		// the full list and asks again for anything still missing. Otherwise a dialog points to
		// the app settings, and cancelling it finishes the splash.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				checkPermissionsGranted();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("Required Permissions");
				dialog.setMessage("Please allow required PERMISSIONS to use call recorder.\nGo to App->Permissions and then enable all PERMISSIONS.");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Enable", (dialogInterface, id) -> {
					Intent openSettingsIntent = new Intent();
					openSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					openSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(openSettingsIntent);
				});
				dialog.setOnCancelListener(dialogInterface -> finish());
				dialog.show();
			}
		}
	}

	/**
	 * launchStarted is reset here, so each setup allows exactly one launch.
	 */
	private void setupViews() {
		launchStarted = false;
		splashImage = findViewById(R.id.imageView);

		// Launches only when ads are not skipped and both conditions are accepted, which is the
		// same case that starts the timeout. The timeout is then removed so it cannot fire later.
		AdManager.getInstance().setOnCacheFullListener(SplashActivity.this,() -> {
			String message = "Test onCacheFullAd...."+delayHandler+"  "+splashAdHelper.shouldSkipAds();
			if(!splashAdHelper.shouldSkipAds()) {
				if(hasCalldoradoConditions()) {
					launchHomeOnce();

					try {
						if (delayHandler != null) {
							delayHandler.removeCallbacks(timeoutRunnable);
						}
					} catch (Exception e) {
						System.out.println("exception splash 1 " + e);
					}
				}
			}
		});
		if (AppUtils.isAdFree(this)) {
			Calldorado.q(SplashActivity.this);
		}
		splashAdHelper = new SplashAdHelper(this);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);
		startLayout = findViewById(R.id.layoutStart);

		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Uses the same condition as the branch below, so the start layout appears after
				// the fade only on the non-waiting path.
				if (splashAdHelper.shouldSkipAds() || !hasCalldoradoConditions()) {
					startLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// The 3000 ms launch uses its own Handler rather than delayHandler, so onDestroy cannot
		// remove it. Setting launchStarted there is what stops it from opening a screen after the
		// splash is gone.
		startLayout.setOnClickListener(v -> {
			acceptCalldoradoConditions();
			Toast.makeText(this,getResources().getString(R.string.please_wait),Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(this::launchHomeOnce,3000);
			splashAdHelper.setLoading(false);
		});

		if (splashAdHelper.shouldSkipAds() || !hasCalldoradoConditions()) {
			splashImage.setAnimation(fadeInAnimation);
		}else{
			findViewById(R.id.imageView).setVisibility(View.GONE);
			startLayout.setVisibility(View.GONE);
			// Waiting path: no image and no start layout, with the timeout as the fallback launch
			// if the cache-full listener never fires.
			delayHandler = new Handler();
			delayHandler.postDelayed(timeoutRunnable,6000);
		}

		LinearLayout tncLayout = findViewById(R.id.layout_tnc);
		AdEligibility adEligibility = new AdEligibility();
		// The terms layout is shown under the same condition as the start layout.
		adEligibility.showTncLayout(this,tncLayout,splashAdHelper.shouldSkipAds() || !hasCalldoradoConditions());

		LinearLayout adsBanner = findViewById(R.id.adsbanner);

		// A banner is added only when the user is eligible and not ad-free; otherwise the
		// container is collapsed.
		if (AdEligibility.isBannerEligible(this) && !AppUtils.isAdFree(this)) {
			adsBanner.setVisibility(View.VISIBLE);
			adsBanner.addView(AdManager.getInstance().getBannerView(this));
		} else {
			adsBanner.setVisibility(View.GONE);
		}

	}

	/**
	 * Both EULA and PRIVACY_POLICY must be true in the map from Calldorado.f.
	 */
	private boolean hasCalldoradoConditions() {
		Map<Calldorado.Condition, Boolean> conditions = Calldorado.f(this);
		boolean isEulaAccepted = conditions.get(Calldorado.Condition.EULA);
		boolean isPrivacyPolicyAccepted = conditions.get(Calldorado.Condition.PRIVACY_POLICY);
		boolean isAccepted = isEulaAccepted && isPrivacyPolicyAccepted;
		System.out.println("SplashActivity.getCallDoRadoConditions "+isAccepted);
		return isAccepted;
	}



	/**
	 * super is not called, so the back key does nothing while the splash is shown.
	 */
	@Override
	public void onBackPressed() {
	}



	/**
	 * The target is TransLaunchFullAdsActivity when full ads are available, else
	 * PermissionActivityNew. openHomeActivity then decides the final route.
	 */
	private void launchHomeOnce(){
		if(!launchStarted){
			launchStarted = true;
			openHomeActivity(splashAdHelper.hasFullAds() ? TransLaunchFullAdsActivity.class : PermissionActivityNew.class);
		}
	}



	/**
	 * Forwards the click type and value unchanged, with the "Launch" ad type, through the same
	 * password redirect.
	 */
	private void startActivityWithClick(Class targetClass, String type, String value) {
		PreferenceUtil.saveString(this,"PREF_HOME_PAGE_ACTIVITY",targetClass.getName());

		Class activityToStart = PreferenceUtil.getBoolean(getApplicationContext(),"PREF_SHOW_PASSWORD",false)? PasswordPageActivity.class : targetClass;
		startActivity(new Intent(this, activityToStart).putExtra("full_ads_type", "Launch")
				.putExtra("click_type", type).putExtra("click_value", value));
		finish();
	}

	/**
	 * Adds the fragment without a container view and allows state loss, so the commit does not
	 * throw if state was already saved.
	 */
	private void addOtherAppsFragment() {
		FragmentManager fm = getSupportFragmentManager();
		OtherAppsFragment fragment = OtherAppsFragment.newInstance();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragment, OtherAppsFragment.class.getName());
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A splash started into an existing task closes itself instead of running the launch flow
		// again.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		showSplashLayout();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Blocks any pending delayed launch, and the timeout is removed as well.
		launchStarted = true;
		if (delayHandler != null) {
			delayHandler.removeCallbacks(timeoutRunnable);
		}
	}

}
