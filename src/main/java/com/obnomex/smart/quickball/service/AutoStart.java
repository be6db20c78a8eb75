/*
 * Starts EasyTouchService with a fixed action string every time this receiver gets a broadcast.
 * The incoming intent's contents are never read.
 */
package com.obnomex.smart.quickball.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStart extends BroadcastReceiver {
    public AutoStart() {
    }

    @Override
    public void onReceive(Context context, Intent received) {
        Intent intent = new Intent(context, EasyTouchService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        context.startService(intent);
    }
}
