/*
 * Offers to register the app as a device administrator, then starts the foreground service
 * whatever the answer. Confirming the notice opens the system add-admin screen with request code
 * 1000, and its result leads to starting the service and finishing. Cancelling starts the service
 * and finishes at once.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchDeviceAdminReceiver;
import com.obnomex.smart.quickball.service.EasyTouchService;

import unnamed.LockNoticeDialog;

public class DeviceAdminActivity extends Activity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new LockNoticeDialog(this, new LockNoticeDialog.Listener() {
            @Override
            public void onConfirm() {
                Intent addModeratorIntent = new Intent(
                        DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                addModeratorIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        new ComponentName(DeviceAdminActivity.this, EasyTouchDeviceAdminReceiver.class));
                addModeratorIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        DeviceAdminActivity.this.getString(R.string.lock_notice_4));
                // Request code 1000 is the value onActivityResult matches.
                startActivityForResult(addModeratorIntent, 1000);
            }

            @Override
            public void onCancel() {
                startOverlayService();
                finish();
            }
        }).show();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the service starts whether admin rights were granted or
        // declined.
        if (requestCode == 1000) {
            startOverlayService();
            finish();
        }
    }

    /**
     * Uses the same start action as AllAppActivity's service intent.
     */
    public void startOverlayService() {
        Intent intent = new Intent(this, EasyTouchService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(intent);
    }
}
