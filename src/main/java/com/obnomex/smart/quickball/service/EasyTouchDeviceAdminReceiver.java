package com.obnomex.smart.quickball.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin with the force-lock policy (res/xml/device_admin.xml), so the ball can lock the
 * screen.
 */
public class EasyTouchDeviceAdminReceiver extends DeviceAdminReceiver {
}
