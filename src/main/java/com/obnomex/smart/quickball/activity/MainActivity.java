/*
 * Builds the launcher screen: it loads two Roboto fonts into static fields that other screens
 * read, then binds the ball checkbox, four setting rows and two grids. The ball's on state lives
 * in the ball_on preference, but the box is ticked only while the overlay permission is also held.
 * Ticking the box without that permission sends the user to the system permission screen, and
 * onActivityResult then completes the switch. Picking an icon or a colour stores it through
 * EasyTouchApplication and, if the ball is on, restarts the service so the ball shows the change.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.obnomex.smart.quickball.EasyTouchApplication;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchService;

import unnamed.AnimUtils;
import unnamed.ColorPickerAdapter;
import unnamed.PreferenceHelper;
import unnamed.ThemeAdapter;

/**
 * The launcher screen: turns the ball on and off, opens the settings screens and phone boost, and
 * picks the ball's icon and the menu's colour.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * GuildActivity stores 3 here once the user has read it; until then it shows at every start.
     */
    public static final String prefKeyLaunchTime = "launch_time";
    public static final String prefKeyPremium = "premium";
    public static boolean isVip = false;
    /**
     * Set in onCreate, so they are null until this screen has been created; SettingChargeActivity
     * reads fontMedium.
     */
    public static Typeface fontMedium, fontRegular;
    /**
     * The menu colours offered. Each alpha byte is at least 0x23, which the service's shading of
     * the menu buttons needs.
     */
    public static final Integer[] MENU_COLORS = {0xE6212121, 0xE61565C0, 0xE62E7D32, 0xE6C62828,
            0xE66A1B9A, 0xE6EF6C00, 0xE600838F, 0xE6AD1457};
    private static final String prefKeyBallOn = "ball_on";
    /**
     * Matched in onActivityResult to recognise the return from the overlay permission screen.
     */
    private static final int REQUEST_OVERLAY = 1;

    private EasyTouchApplication app;
    private PreferenceHelper prefs;
    private CheckBox ballBox;
    private GridView colorGrid;

    public static boolean hasOverlayPermission(Context context) {
        // Below Android 6.0 there is no runtime overlay check, so this returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openBoosterPage(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneBoostActivity.class));
        AnimUtils.enterActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both fonts are loaded again on every onCreate.
        fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        ((TextView) findViewById(R.id.main_tv_title)).setTypeface(fontMedium);

        // The cast holds only while the application class is EasyTouchApplication.
        app = (EasyTouchApplication) getApplicationContext();
        prefs = PreferenceHelper.getInstance(this);

        ballBox = findViewById(R.id.main_cb_ball);
        // If the permission was revoked in system settings, the box shows unticked while the
        // stored preference still says on.
        ballBox.setChecked(prefs.getBoolean(prefKeyBallOn, false) && hasOverlayPermission(this));
        ballBox.setOnClickListener(this);
        findViewById(R.id.main_row_display).setOnClickListener(this);
        findViewById(R.id.main_row_gesture).setOnClickListener(this);
        findViewById(R.id.main_row_panel).setOnClickListener(this);
        findViewById(R.id.main_row_boost).setOnClickListener(this);

        GridView themeGrid = findViewById(R.id.main_gv_theme);
        // Grid positions are indexes into getChatHeadIcons, and that index is what
        // setChatHeadIconIndex stores.
        themeGrid.setAdapter(new ThemeAdapter(this, R.layout.theme_item_layout, app.getChatHeadIcons()));
        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                app.setChatHeadIconIndex(position);
                restartService();
            }
        });

        colorGrid = findViewById(R.id.main_gv_color);
        showColors();
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes MENU_COLORS, the array the adapter shows. showColors then
                // rebuilds the adapter so the mark moves to the new colour.
                app.setMenuColor(MENU_COLORS[position]);
                showColors();
                restartService();
            }
        });

        // launch_time defaults to 0, so the first start opens GuildActivity over this screen.
        if (prefs.getInt(prefKeyLaunchTime, 0) < 3) {
            startActivity(new Intent(this, GuildActivity.class));
        }
    }

    // The adapter marks the chosen colour.
    private void showColors() {
        colorGrid.setAdapter(new ColorPickerAdapter(this, R.layout.color_item_layout, MENU_COLORS, app.getMenuColor()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_cb_ball:
                // A checkbox toggles itself before onClick runs, so isChecked here is the new
                // state.
                if (!ballBox.isChecked()) {
                    setBallOn(false);
                } else if (hasOverlayPermission(this)) {
                    setBallOn(true);
                } else {
                    // The box is ticked once the user has granted the permission.
                    ballBox.setChecked(false);
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
                }
                break;
            case R.id.main_row_display:
                startActivity(new Intent(this, DisplaySettingActivity.class));
                AnimUtils.slideInActivity(this);
                break;
            case R.id.main_row_gesture:
                startActivity(new Intent(this, GestureSettingActivity.class));
                AnimUtils.slideInActivity(this);
                break;
            case R.id.main_row_panel:
                startActivity(new Intent(this, PanelSettingActivity.class));
                AnimUtils.slideInActivity(this);
                break;
            case R.id.main_row_boost:
                openBoosterPage(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the permission is checked again, because the settings screen's
        // result does not say whether it was granted.
        if (requestCode == REQUEST_OVERLAY && hasOverlayPermission(this)) {
            ballBox.setChecked(true);
            setBallOn(true);
        }
    }

    /**
     * On starts the service, which shows the ball; off sends it the stop action.
     */
    private void setBallOn(boolean on) {
        // The preference is written before the intent is sent, so both turning on and turning off
        // record the choice.
        prefs.putBoolean(prefKeyBallOn, on);
        Intent intent = new Intent(this, EasyTouchService.class);
        // Both cases go to the same service through startService, and the action string selects
        // start or stop.
        intent.setAction(on ? "com.truiton.foregroundservice.action.startforeground"
                : "com.truiton.foregroundservice.action.stopforeground");
        startService(intent);
    }

    // A running ball starts again to show a new icon or colour.
    private void restartService() {
        // The box decides here, not the preference, so a ball without the overlay permission is
        // not started.
        if (ballBox.isChecked()) {
            setBallOn(true);
        }
    }
}
