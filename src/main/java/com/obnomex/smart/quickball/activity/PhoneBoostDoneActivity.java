/*
 * Shows the result of a boost: "Already Boosted!" when opened with no_boost, or otherwise "Freed
 * <size> MB RAM" after a rocket animation whose end reveals the done views. The done views share
 * one fade-in animation, and its end shows an interstitial ad if one has loaded; the ad loads in
 * onCreate and again after each close. A charge-optimize prompt appears when that setting is off
 * and the dont-remind flag is set, and tapping it turns the setting on. The back key is ignored,
 * so the screen closes only from the done text or the icon.
 */
package com.obnomex.smart.quickball.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obnomex.smart.quickball.R;

import unnamed.PreferenceHelper;
import unnamed.RamUtils;

public class PhoneBoostDoneActivity extends Activity implements
		View.OnClickListener {

	private ImageView rocketImage;

	private AnimationDrawable rocketAnim;

	private Animation iconInAnim;

	private ImageView doneIcon;

	private TextView resultText;

	private TextView noticeText;

	private TextView doneText;

	private LinearLayout settingContainer;
	private boolean chargeSettingOn;
	private boolean noBoost;

	private PreferenceHelper prefs;

	private FrameLayout iconContainer;

	private Animation containerOutAnim;

	private boolean closing;
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_boost_done);
		
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_full));
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {

				// Loads the next ad as soon as one is closed, so a loaded ad is ready for a later
				// show.
				requestInterstitial();
				
			}
		});
		requestInterstitial();
		
		settingContainer = (LinearLayout) findViewById(R.id.charge_boost_setting_container);
		settingContainer.setOnClickListener(this);

		prefs = PreferenceHelper.getInstance(this);

		boolean open = prefs.getBoolean(SettingChargeActivity.chargeOptimizeKey, true);

		boolean dontRemind = prefs.getBoolean(
				ConfirmChargeActivity.dontRemindKey, false);
		
		chargeSettingOn = PreferenceHelper.getInstance(this).getBoolean(
				MainActivity.prefKeyPremium, false);
		noBoost = getIntent().getBooleanExtra("no_boost", false);


		// The prompt is shown only when charge optimizing is off (it defaults to on) and the
		// dont-remind flag is set (it defaults to off).
		if (!open && dontRemind ) {
			
			settingContainer.setVisibility(View.VISIBLE);

		}

		// The boost screen sends its header text here; this is null when the screen is opened
		// without that extra.
		String size = getIntent().getStringExtra("size");
		Animation arriveAnim = AnimationUtils.loadAnimation(this,
				R.anim.delay_anim);
		rocketImage = (ImageView) findViewById(R.id.clean_up_rocket);
		rocketImage.setBackgroundResource(R.drawable.anim_boost_done);

		iconContainer = (FrameLayout) findViewById(R.id.clean_up_done_icon_container);
		doneText = (TextView) findViewById(R.id.clean_up_tv_done);
		
		
		doneText.setOnClickListener(this);
		iconContainer.setOnClickListener(this);

		noticeText = (TextView) findViewById(R.id.clean_up_done_tv_notice);
		resultText = (TextView) findViewById(R.id.clean_up_done_tv_result);
		doneIcon = (ImageView) findViewById(R.id.clean_done_iv_done);

		iconInAnim = AnimationUtils.loadAnimation(this, R.anim.ic_done_anim);
		containerOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.ic_gone_anim);

		// no_boost skips the rocket: the done views appear at once, and the arrive animation never
		// starts, so its end listener never fires.
		if ( noBoost) {
			resultText.setText("Already Boosted!");
					
			animateDoneViews();	

			
		} else {
			
			if(size==null){
				// With no size passed in, the released amount comes from RamUtils.
				size = ""+RamUtils.getReleasedRam(this, false);
			}

			resultText.setText("Freed " + size+" MB RAM");
			// The listener is attached further down in this method, which still comes before the
			// first drawn frame, so its end callback fires.
			rocketImage.startAnimation(arriveAnim);
			rocketAnim = (AnimationDrawable) rocketImage.getBackground();
			rocketAnim.start();

			arriveAnim.start();
		}

		arriveAnim.setAnimationListener(new Animation.AnimationListener() {
			@SuppressLint("NewApi")
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {

				animateDoneViews();

			}
		});

		containerOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The container is hidden only after the slide-out ends, so the animation plays on
				// a visible view.
				settingContainer.setVisibility(View.GONE);

			}
		});

		iconInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The ad shows only if loading has finished by the time the fade-in ends;
				// otherwise no ad is shown this time.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.charge_boost_setting_container:
			settingContainer.startAnimation(containerOutAnim);
			// Turning the setting on here means the condition above no longer shows the prompt on
			// later visits.
			PreferenceHelper.getInstance(this).putBoolean(SettingChargeActivity.chargeOptimizeKey,
					true);
			break;

		case R.id.clean_up_tv_done:
		case R.id.clean_up_done_icon_container:
			if (closing) {
				finish();
				return;
			}
			finish();
			break;

		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	public void animateDoneViews() {
		// One Animation object is started on all four views, and its single end listener drives
		// the ad.
		doneIcon.setVisibility(View.VISIBLE);
		doneIcon.startAnimation(iconInAnim);
		resultText.setVisibility(View.VISIBLE);
		resultText.startAnimation(iconInAnim);

		noticeText.setVisibility(View.VISIBLE);
		noticeText.startAnimation(iconInAnim);
		doneText.setVisibility(View.VISIBLE);
		doneText.startAnimation(iconInAnim);


	}

	/**
	 * Left empty, so the back key does not close this screen.
	 */
	@Override
	public void onBackPressed() {

	}
	
	private void requestInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

}
