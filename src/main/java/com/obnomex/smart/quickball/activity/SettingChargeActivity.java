/*
 * Shows one checkbox bound to the charge_optimize preference, which it writes on every change, and
 * a back control that closes the screen with an exit animation.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;

import unnamed.AnimUtils;
import unnamed.PreferenceHelper;

/**
 * Turns optimizing while charging on and off.
 */
public class SettingChargeActivity extends Activity {
    /**
     * Whether PlugInControlReceiver opens ChargeOptimizeActivity when power is connected.
     */
    public static String chargeOptimizeKey = "charge_optimize";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_charge);
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.fontMedium);

        CheckBox optimizeBox = findViewById(R.id.setting_charge_cb);
        // Unticked until the user first sets it.
        optimizeBox.setChecked(PreferenceHelper.getInstance(this).getBoolean(chargeOptimizeKey, false));
        optimizeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is written on each toggle, so there is no save step, and leaving by
                // the system back key keeps the change.
                PreferenceHelper.getInstance(SettingChargeActivity.this).putBoolean(chargeOptimizeKey, isChecked);
            }
        });
        findViewById(R.id.setting_charge_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish is called first, then the exit transition for this screen is applied.
                finish();
                AnimUtils.exitActivity(SettingChargeActivity.this);
            }
        });
    }
}
