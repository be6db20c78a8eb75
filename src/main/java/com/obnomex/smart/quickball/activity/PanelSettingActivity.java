/*
 * Settings screen that shows PanelPagerAdapter's pages in a ViewPager, starting on the first page.
 * It also wires the back container and the promo button through one click listener, styles the
 * title font, and loads a banner ad that becomes visible once it arrives. The ad view's pause,
 * resume and destroy are forwarded from the activity lifecycle.
 */
package com.obnomex.smart.quickball.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnomex.smart.quickball.R;

import unnamed.PanelPagerAdapter;
import unnamed.AnimUtils;

public class PanelSettingActivity extends FragmentActivity {
    private ViewPager viewPager;
    /**
     * Adapter that supplies the pager's pages and is bound once in onCreate.
     */
    private PanelPagerAdapter pagerAdapter;
    private AdView adView;
    private FrameLayout newAppContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_setting_activity_layout);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is set to VISIBLE only from the load callback.
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
        newAppContainer = findViewById(R.id.bt_new_app_container);
        // clickListener is a field initializer, so it is already built when onCreate registers it.
        newAppContainer.setOnClickListener(clickListener);

        TextView newApp = findViewById(R.id.bt_new_app);
        newApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_shake));

        viewPager = (ViewPager) findViewById(R.id.setting_layout_viewpager);
        // The adapter uses the support fragment manager, so this activity must be a support
        // FragmentActivity.
        pagerAdapter = new PanelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts the pager on page 0.
        viewPager.setCurrentItem(0);
        findViewById(R.id.panel_setting_layout_back_container).setOnClickListener(clickListener);
        updateTypefaces();
    }


    /**
     * Handles only the promo button and the back container. Other views registered here would fall
     * through and do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_new_app_container:
                    MainActivity.openBoosterPage(PanelSettingActivity.this);
                    break;
                case R.id.panel_setting_layout_back_container:
                    finish();
                    // Same finish-then-slideOutActivity order as onBackPressed.
                    AnimUtils.slideOutActivity(PanelSettingActivity.this);
                    break;
            }
        }
    };

    /**
     * Only the title takes the static MainActivity font, because the page contents come from the
     * adapter.
     */
    public void updateTypefaces() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.fontMedium);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.slideOutActivity(this);
    }


    @Override
    public void onPause() {
        // The ad view is paused before super.onPause and resumed after super.onResume, with a null
        // check on each.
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
