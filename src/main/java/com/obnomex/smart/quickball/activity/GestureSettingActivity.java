/*
 * Screen that picks which action the floating ball runs on a single tap, a double tap and a long
 * press. onCreate resolves each stored action id through QuickButtonItems.buildIdMap to label the
 * three rows. Tapping a row opens a GestureDialog tagged with that row's view id. The dialog's
 * selection callback uses that id to decide which gesture key to update, saves the chosen item's
 * action id on the EasyTouchApplication, and calls restartService. Back navigation, the promo
 * button and the banner ad lifecycle work as in the other setting screens.
 */
package com.obnomex.smart.quickball.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnomex.smart.quickball.EasyTouchApplication;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchService;

import java.util.HashMap;

import unnamed.AnimUtils;
import unnamed.QuickButtonItems;
import unnamed.ActionItem;
import unnamed.GestureDialog;

public class GestureSettingActivity extends FragmentActivity {
    private TextView clickText, doubleClickText, longClickText;
    private HashMap<Integer, String> speedLabels = new HashMap<>();
    /**
     * Application object that stores the gesture-to-action mapping under string keys.
     */
    private EasyTouchApplication app;
    private AdView adView;
    private FrameLayout newAppContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_setting_activity_layout);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
        newAppContainer = findViewById(R.id.bt_new_app_container);
        newAppContainer.setOnClickListener(clickListener);

        TextView newApp = findViewById(R.id.bt_new_app);
        newApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_shake));

        app = (EasyTouchApplication) getApplicationContext();
        speedLabels.put(3, getString(R.string.str_anim_speed_smooth));
        speedLabels.put(2, getString(R.string.str_anim_speed_normal));
        speedLabels.put(1, getString(R.string.str_anim_speed_quick));
        // All three rows share clickListener, which tells them apart by view id.
        findViewById(R.id.gesture_click_container).setOnClickListener(clickListener);
        findViewById(R.id.gesture_double_click_container).setOnClickListener(clickListener);
        findViewById(R.id.gesture_long_click_container).setOnClickListener(clickListener);


        // The back container reuses an id from the display settings layout, and clickListener
        // matches that same id.
        findViewById(R.id.display_setting_layout_back_container).setOnClickListener(clickListener);

        // These text views show the current action name for each gesture, set here and again after
        // each selection.
        clickText = findViewById(R.id.gesture_click_tv_second);
        doubleClickText = findViewById(R.id.gesture_double_click_tv_second);
        longClickText = findViewById(R.id.gesture_long_click_tv_second);

        // Each stored action id is resolved through QuickButtonItems.buildIdMap to show its name.
        // getName assumes the id is present in the map.
        clickText.setText(QuickButtonItems.buildIdMap().get(app.getGestureAction("one_click")).getName());
        // The keys read here ("one_click", "double_click", "long_press") must be the same strings
        // written in onActionSelected, or the labels and stored actions drift apart.
        doubleClickText.setText(QuickButtonItems.buildIdMap().get(app.getGestureAction("double_click")).getName());
        longClickText.setText(QuickButtonItems.buildIdMap().get(app.getGestureAction("long_press")).getName());

        ((ImageView) findViewById(R.id.gesture_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.gesture_double_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.gesture_long_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);

        updateTypefaces();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.gesture_click_container:
                case R.id.gesture_double_click_container:
                case R.id.gesture_long_click_container:
                    // The row's view id goes to the dialog, which hands it back as id in
                    // onActionSelected so the switch there can tell which gesture was edited.
                    GestureDialog dialog = new GestureDialog(GestureSettingActivity.this, view.getId());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                        }
                    });

                    // pos indexes the same getPanelItems list the dialog is assumed to display, so
                    // both must use one ordering.
                    dialog.setOnActionSelectedListener(new GestureDialog.OnActionSelectedListener() {
                        @Override
                        public void onActionSelected(int id, int pos) {
                            // pos indexes getPanelItems, while the id saved below comes from the
                            // item, so the list order decides which action is stored.
                            ActionItem item = QuickButtonItems.getPanelItems().get(pos);
                            // Ids are compared against the three container ids passed to the
                            // dialog. Any other id updates nothing but still reaches
                            // restartService.
                            switch (id) {
                                case R.id.gesture_click_container:
                                    clickText.setText(item.getName());
                                    // The label and the stored id come from the same item, so the
                                    // text always matches what is saved.
                                    app.setGestureAction("one_click", item.getActionId());
                                    break;
                                case R.id.gesture_double_click_container:
                                    doubleClickText.setText(item.getName());
                                    app.setGestureAction("double_click", item.getActionId());
                                    break;
                                case R.id.gesture_long_click_container:
                                    longClickText.setText(item.getName());
                                    app.setGestureAction("long_press", item.getActionId());
                                    break;
                            }
                            // Called after every selection, so the service start request follows
                            // each saved change.
                            restartService();
                        }
                    });
                    break;
                case R.id.display_setting_layout_back_container:
                    finish();
                    // Same finish-then-slideOutActivity order as onBackPressed.
                    AnimUtils.slideOutActivity(GestureSettingActivity.this);
                    break;
                case R.id.bt_new_app_container:
                    MainActivity.openBoosterPage(GestureSettingActivity.this);
                    break;
            }
        }
    };


    /**
     * Fonts are static fields on MainActivity, and this runs after setContentView so the views
     * exist.
     */
    public void updateTypefaces() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.fontMedium);
        ((TextView) findViewById(R.id.gesture_click_tv_first)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.gesture_click_tv_second)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.gesture_double_click_tv_first)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.gesture_double_click_tv_second)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.gesture_long_click_tv_first)).setTypeface(MainActivity.fontRegular);
        ((TextView) findViewById(R.id.gesture_long_click_tv_second)).setTypeface(MainActivity.fontRegular);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.slideOutActivity(this);
    }

    /**
     * Starts EasyTouchService only when overlay permission is granted. Otherwise the gesture
     * choice is still saved.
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
    public void onPause() {
        // The ad view is paused before super.onPause and resumed after super.onResume.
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
