/*
 * Shows autostart instructions picked by a case-insensitive match on Build.BRAND, rendering the
 * chosen string resource as HTML. Brands other than the four listed keep the text from the layout.
 * The button stores 3 under MainActivity.prefKeyLaunchTime and closes the screen.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;

import unnamed.PreferenceHelper;

public class GuildActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild);

        TextView tv = findViewById(R.id.guild_text);
        // Only the first matching brand's message is applied, since the checks form one else-if
        // chain.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            tv.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v6)));
        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            tv.setText(Html.fromHtml(getString(R.string.message_autostart_emui)));
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            tv.setText(Html.fromHtml(getString(R.string.message_autostart_oppo_coloros2)));
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            tv.setText(Html.fromHtml(getString(R.string.message_autostart_samsung_smart)));
        }

        TextView bt = findViewById(R.id.guild_button);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written before finish, so it is stored even though the screen
                // closes right after.
                PreferenceHelper.getInstance(GuildActivity.this).putInt(MainActivity.prefKeyLaunchTime, 3);
                finish();
            }
        });
    }
}
