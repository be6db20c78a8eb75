/*
 * Settings screen for the floating ball's animation speed, size and transparency. onCreate reads
 * the stored values from the EasyTouchApplication, substitutes defaults where the getter returns
 * -1, and sets the radio buttons and seek bars from them. Radio row taps and seek bar releases
 * write the new value back to the application and then call restartService, which sends a start
 * intent to EasyTouchService when overlay permission is granted. A banner ad is loaded and made
 * visible once it arrives, and its pause, resume and destroy follow the activity lifecycle.
 */
package com.obnomex.smart.quickball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnomex.smart.quickball.EasyTouchApplication;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchService;

import java.util.HashMap;

import unnamed.AnimUtils;

public class DisplaySettingActivity extends FragmentActivity {

    private RadioButton rbAnim5x, rbAnim10x, rbAnim20x;
    private SeekBar seekBarSize, seekBarAlpha;
    private TextView tvAnimSecond;
    /**
     * Keys are the stored 1-based speed (1 to 3) and values the label shown in tvAnimSecond, so
     * setAnimSpeed looks labels up with pos + 1.
     */
    private HashMap<Integer, String> speedLabels = new HashMap<>();
    /**
     * Application object that holds the speed, size and alpha settings read in onCreate and
     * written by the listeners.
     */
    private EasyTouchApplication app;

    private AdView adView;
    private FrameLayout newAppContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_setting_layout);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener sets the banner to VISIBLE only after an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
        newAppContainer = findViewById(R.id.bt_new_app_container);
        // clickListener is a field initializer, so it already exists when onCreate registers it
        // here and on the back and speed containers.
        newAppContainer.setOnClickListener(clickListener);

        TextView newApp = findViewById(R.id.bt_new_app);
        newApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_shake));

        app = (EasyTouchApplication) getApplicationContext();
        speedLabels.put(3, getString(R.string.str_anim_speed_smooth));
        speedLabels.put(2, getString(R.string.str_anim_speed_normal));
        speedLabels.put(1, getString(R.string.str_anim_speed_quick));

        findViewById(R.id.display_setting_layout_back_container).setOnClickListener(clickListener);
        findViewById(R.id.display_setting_anim_5x_container).setOnClickListener(clickListener);
        findViewById(R.id.display_setting_anim_10x_container).setOnClickListener(clickListener);
        findViewById(R.id.display_setting_anim_20x_container).setOnClickListener(clickListener);

        tvAnimSecond = findViewById(R.id.display_setting_layout_tv_anim_second);
        seekBarSize = findViewById(R.id.display_setting_seekbar_size);
        seekBarAlpha = findViewById(R.id.display_setting_seekbar_alpha);
        seekBarSize.setOnSeekBarChangeListener(seekBarListener);
        seekBarAlpha.setOnSeekBarChangeListener(seekBarListener);
        rbAnim5x = (RadioButton) findViewById(R.id.display_setting_anim_5x);
        rbAnim10x = (RadioButton) findViewById(R.id.display_setting_anim_10x);
        rbAnim20x = (RadioButton) findViewById(R.id.display_setting_anim_20x);

        // Each getter returns -1 when no value has been stored, and each -1 is handled below.
        int savedSpeed = app.getAnimSpeed();
        int savedSize = app.getBallSize();
        int saveAlpha = app.getBallAlpha();

        // With nothing stored, position 1 is used, which setAnimSpeed saves as 2. A stored 3
        // becomes position 2 and checks the 20x button. Both branches go through setAnimSpeed, so
        // opening the screen also saves the speed and calls restartService.
        if (savedSpeed == -1) {
            setAnimSpeed(1);
        } else {
            setAnimSpeed(savedSpeed - 1);
        }

        if (savedSize == -1) {
            // Setting progress from code does not save it, because onProgressChanged is empty and
            // saving happens only in onStopTrackingTouch. The default 50 is therefore stored only
            // once the user drags this bar.
            seekBarSize.setProgress(50);
        } else {
            seekBarSize.setProgress(savedSize);
        }

        if (saveAlpha == -1) {
            // The default alpha of 35 is likewise stored only after a drag on this bar.
            seekBarAlpha.setProgress(35);
        } else {
            seekBarAlpha.setProgress(saveAlpha);
        }

        // Fonts come from static fields on MainActivity, and this call must come after
        // setContentView so that the views exist.
        updateTypefaces();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.display_setting_layout_back_container:
                    // Back uses the same finish-then-slideOutActivity order as onBackPressed.
                    finish();
                    AnimUtils.slideOutActivity(DisplaySettingActivity.this);
                    break;
                case R.id.display_setting_anim_5x_container:
                    // Container positions 0, 1 and 2 are stored as speeds 1, 2 and 3.
                    setAnimSpeed(0);
                    break;
                case R.id.display_setting_anim_10x_container:
                    setAnimSpeed(1);
                    break;
                case R.id.display_setting_anim_20x_container:
                    setAnimSpeed(2);
                    break;
                case R.id.bt_new_app_container:
                    MainActivity.openBoosterPage(DisplaySettingActivity.this);
                    break;
            }
        }
    };

    /**
     * Values are saved only when the finger lifts, so one drag causes a single write and a single
     * restartService rather than one per progress step.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.display_setting_seekbar_size:
                    // The raw progress is stored, and onCreate feeds it back to setProgress
                    // unchanged.
                    app.setBallSize(seekBar.getProgress());
                    break;
                case R.id.display_setting_seekbar_alpha:
                    app.setBallAlpha(seekBar.getProgress());
                    break;
            }
            // Runs after either bar is released, whether or not its value changed.
            restartService();
        }
    };

    public void updateTypefaces() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.fontMedium);
        ((TextView) findViewById(R.id.display_setting_layout_tv_anim_first)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.display_setting_layout_tv_anim_second)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.display_setting_layout_rb_anim_1)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.display_setting_layout_rb_anim_2)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.display_setting_layout_rb_anim_3)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.display_setting_layout_tv_size)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.display_setting_layout_tv_alpha)).setTypeface(MainActivity.fontRegular);

    }

    /**
     * Without overlay permission nothing is started, but the settings are still saved by the
     * callers.
     */
    public void restartService() {
        if (MainActivity.hasOverlayPermission(this)) {
            Intent startIntent = new Intent(this,
                    EasyTouchService.class);
            startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            startService(startIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.slideOutActivity(this);
    }

    // The stored speed is 1-based, the radio button position 0-based.
    private void setAnimSpeed(int pos) {
        // Saves pos + 1 and shows its label. A pos outside 0 to 2 still stores pos + 1, gets no
        // label from the map, and leaves the radio buttons as they were.
        app.setAnimSpeed(pos + 1);
        tvAnimSecond.setText(speedLabels.get(pos + 1));
        // Each branch checks exactly one of the three buttons and clears the other two.
        if (pos == 0) {
            rbAnim5x.setChecked(true);
            rbAnim10x.setChecked(false);
            rbAnim20x.setChecked(false);
        } else if (pos == 1) {
            rbAnim5x.setChecked(false);
            rbAnim10x.setChecked(true);
            rbAnim20x.setChecked(false);
        } else if (pos == 2) {
            rbAnim5x.setChecked(false);
            rbAnim10x.setChecked(false);
            rbAnim20x.setChecked(true);
        }
        // Every speed change, including the one made in onCreate, ends with a service start
        // request.
        restartService();
    }


    @Override
    public void onPause() {
        // Null check guards against the ad view being missing.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
