/*
 * Shows a dialog-style screen asking whether to optimize while charging. Accepting saves the
 * charge-optimize preference as true and opens the boost screen; cancelling saves false; both then
 * finish. The checkbox writes the don't-remind preference on every change. ChargeOptimizeActivity
 * later reads that preference together with charge-optimize to decide whether to show its settings
 * shortcut.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;

import unnamed.PreferenceHelper;

public class ConfirmChargeActivity extends Activity {
    /**
     * Public so ChargeOptimizeActivity reads the same preference key this screen writes.
     */
    public static String dontRemindKey = "dont_remind_charge";
    /**
     * Static, yet reloaded from assets on every onCreate.
     */
    private static Typeface boldFont, mediumFont, regularFont;
    private CheckBox dontRemindBox;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ads_dialog_cb_dontremind_container:
                    // Tapping the row toggles the box, which fires onCheckedChanged, so the
                    // preference is written there as well.
                    dontRemindBox.setChecked(!dontRemindBox.isChecked());
                    break;
                case R.id.ads_dialog_btCancle:
                    PreferenceHelper.getInstance(ConfirmChargeActivity.this).putBoolean(SettingChargeActivity.chargeOptimizeKey, false);
                    ConfirmChargeActivity.this.finish();
                    break;
                case R.id.ads_dialog_btView:
                    Log.d("click", "click");
                    // The preference is saved before the boost screen starts, so that screen
                    // already sees it as true.
                    PreferenceHelper.getInstance(ConfirmChargeActivity.this).putBoolean(SettingChargeActivity.chargeOptimizeKey, true);
                    Intent intent = new Intent(ConfirmChargeActivity.this, ChargeOptimizeActivity.class);
                    // Started as a new task, and this dialog finishes right afterwards rather than
                    // staying behind it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ConfirmChargeActivity.this.startActivity(intent);
                    ConfirmChargeActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_confirm_charge);
        {


            boldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
            mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

            TextView btCancel = (TextView) findViewById(R.id.ads_dialog_btCancle);
            TextView btView = (TextView) findViewById(R.id.ads_dialog_btView);
            TextView tvDontReconfirm = (TextView) findViewById(R.id.ads_dialog_tv_dontremind);

            dontRemindBox = (CheckBox) findViewById(R.id.ads_dialog_cb_dontremind);

            btCancel.setTypeface(mediumFont);
            btView.setTypeface(mediumFont);
            tvDontReconfirm.setTypeface(regularFont);

            TextView tvTitle = (TextView) findViewById(R.id.ads_dialog_title);
            tvTitle.setTypeface(mediumFont);

            TextView tvAppName = (TextView) findViewById(R.id.ads_dialog_app_title);
            tvAppName.setTypeface(regularFont);

            LinearLayout ll = (LinearLayout) findViewById(R.id.ads_dialog_cb_dontremind_container);
            ll.setOnClickListener(clickListener);
            btCancel.setOnClickListener(clickListener);
            btView.setOnClickListener(clickListener);

            dontRemindBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d("TEST", "Dont ask..." + isChecked);

                    // Saved on every change rather than on confirm, so the choice persists even
                    // when the user cancels.
                    PreferenceHelper.getInstance(ConfirmChargeActivity.this).putBoolean(dontRemindKey, isChecked);
                }
            });
        }

        super.onCreate(savedInstanceState);
    }

}
