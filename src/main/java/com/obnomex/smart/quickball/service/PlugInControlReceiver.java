/*
 * Reacts to power broadcasts by choosing which charging screen, if any, to open. On power
 * connected, the six package checks run first, and if any of those packages is installed nothing
 * opens. Otherwise the boolean under ConfirmChargeActivity.dontRemindKey decides. False or unset
 * opens ConfirmChargeActivity. True falls through to the SettingChargeActivity.chargeOptimizeKey
 * flag, which opens ChargeOptimizeActivity only when it is true. A power-disconnected broadcast
 * takes its own branch but does nothing.
 */
package com.obnomex.smart.quickball.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnomex.smart.quickball.activity.ChargeOptimizeActivity;
import com.obnomex.smart.quickball.activity.ConfirmChargeActivity;
import com.obnomex.smart.quickball.activity.SettingChargeActivity;

import unnamed.PreferenceHelper;
import unnamed.RamUtils;

public class PlugInControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper prefsHelper = PreferenceHelper.getInstance(context);

        String action = intent.getAction();
        // Skip the charge screens when one of these related apps is installed
        boolean isOptimize = RamUtils.isPackageInstalled(context, "booster.optimizer.cleaner") ||
                RamUtils.isPackageInstalled(context, "com.easytouch.assistivetouch") ||
                RamUtils.isPackageInstalled(context, "com.att.swipe.assistivetouch") ||
                RamUtils.isPackageInstalled(context, "com.team.assistivetouch.easytouch") ||
                RamUtils.isPackageInstalled(context, "com.att.assistivetouch2") ||
                RamUtils.isPackageInstalled(context, "com.att.light.assistivetouch");

        if (action.equals(Intent.ACTION_POWER_CONNECTED) && !isOptimize) {
            if (!prefsHelper.getBoolean(ConfirmChargeActivity.dontRemindKey, false)) {
                Intent openAppIntent = new Intent(context, ConfirmChargeActivity.class);
                // A receiver's context is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it; the same holds for the
                // second launch below.
                openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openAppIntent);
            } else {
                if (prefsHelper.getBoolean(SettingChargeActivity.chargeOptimizeKey, false)) {
                    Intent chargeIntent = new Intent(context, ChargeOptimizeActivity.class);
                    chargeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chargeIntent);
                }
            }
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
        }
    }
}
