/*
 * Checks that a boot-completed broadcast makes the app start EasyTouchService with the foreground
 * start action, reading the started service from Robolectric's shadow of the application.
 */
package com.obnomex.smart.quickball.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    @Test
    public void bootStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers run on the main looper, so it must be drained before any started service has
        // been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EasyTouchService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.startforeground", started.getAction());
    }
}
