/*
 * Drives the charging flow under Robolectric: the power-connected broadcast, the confirm dialog it
 * may open, the optimizing screen and that screen's settings page. Each test starts from a reset
 * RunningApps shadow state and queues fake running apps with RunningApps.run. It then calls
 * RunningApps.finishTasks and reads the kills from RunningApps.killed. Choices are stored through
 * PreferenceHelper, so the dialog's checkbox and buttons or the settings checkbox decide what the
 * next plug-in opens. The main looper is drained or advanced by hand so that broadcasts, started
 * activities and timed animations become visible to the asserts.
 */
package com.obnomex.smart.quickball.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.RunningApps;
import com.obnomex.smart.quickball.activity.ChargeOptimizeActivity;
import com.obnomex.smart.quickball.activity.ConfirmChargeActivity;
import com.obnomex.smart.quickball.activity.SettingChargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import unnamed.PreferenceHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class ChargeTest {
    /**
     * Robolectric's application; its shadow records the activities and services started through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceHelper prefs;

    @Before
    public void setUp() throws Exception {
        // Clears queued fake apps and the kill record, so one test's processes never reach
        // another.
        RunningApps.freshState();
        prefs = PreferenceHelper.getInstance(app);
    }

    /** Plugs the power in; returns the activity the plug-in receiver opened, or null. */
    private Intent plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Delivers the broadcast to receivers before asking which activity they started;
        // Robolectric returns null when none was.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void powerConnectedAsksUntilDontRemindThenOptimizesWhenOn() {
        // With nothing stored yet, the first plug-in opens the confirm dialog.
        Intent confirm = plugIn();
        assertEquals(ConfirmChargeActivity.class.getName(), className(confirm));
        // The dialog is built from the same intent the receiver sent, as the system would launch
        // it.
        Activity dialog = Robolectric.buildActivity(ConfirmChargeActivity.class, confirm).setup().get();
        // Clicking the container, not the box itself, has to tick the checkbox.
        dialog.findViewById(R.id.ads_dialog_cb_dontremind_container).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.ads_dialog_cb_dontremind)).isChecked());
        dialog.findViewById(R.id.ads_dialog_btView).performClick();
        assertEquals(ChargeOptimizeActivity.class.getName(), className(shadowOf(dialog).getNextStartedActivity()));
        assertTrue(dialog.isFinishing());

        // With don't remind stored and optimizing accepted, the next plug-in skips the dialog and
        // opens the optimizing screen directly.
        assertEquals(ChargeOptimizeActivity.class.getName(), className(plugIn()));

        // Cancel turns optimizing off: after "don't remind", plugging in opens nothing.
        dialog = Robolectric.buildActivity(ConfirmChargeActivity.class, confirm).setup().get();
        // The rebuilt dialog reuses the first plug-in's intent, because no new plug-in has
        // happened here.
        dialog.findViewById(R.id.ads_dialog_btCancle).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(plugIn());
    }

    @Test
    public void powerConnectedOpensNothingWithARelatedAppInstalled() {
        PackageInfo related = new PackageInfo();
        // A package the receiver treats as related; installing it alone is enough to make plugging
        // in open nothing.
        related.packageName = "com.easytouch.assistivetouch";
        shadowOf(app.getPackageManager()).installPackage(related);
        assertNull(plugIn());
    }

    @Test
    public void optimizeKillsAppsFliesIconsAndOpensItsSetting() {
        // Whitelisted package: it runs like the others but must survive the kill pass.
        prefs.putString(PreferenceHelper.whitelistKey, "com.w");
        prefs.putBoolean(ConfirmChargeActivity.dontRemindKey, true);
        prefs.putBoolean(SettingChargeActivity.chargeOptimizeKey, true);
        // Five ordinary apps, each using its package as label and process name, one of them
        // whitelisted; the system app below must also be spared.
        for (String pkg : new String[]{"com.a", "com.b", "com.w", "com.c", "com.d"}) {
            RunningApps.run(pkg, pkg, false, pkg, 100);
        }
        RunningApps.run("com.sys", "System", true, "com.sys", 100);
        Activity activity = Robolectric.buildActivity(ChargeOptimizeActivity.class).setup().get();
        // Runs the screen's queued background work, which is where the kills happen.
        RunningApps.finishTasks();
        // Three seconds of main-looper time let the flying icons and the done message finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Four kills in queue order: com.w is skipped as whitelisted and com.sys as a system app.
        assertEquals(Arrays.asList("com.a", "com.b", "com.c", "com.d"), RunningApps.killed);
        int[] containers = {R.id.charge_boost_container_1, R.id.charge_boost_container_2,
                R.id.charge_boost_container_3, R.id.charge_boost_container_4};
        // One flown icon per killed app, so each of the four containers must hold exactly one
        // child.
        for (int id : containers) {
            assertEquals(1, ((FrameLayout) activity.findViewById(id)).getChildCount());
        }
        assertEquals("Charging optimized", ((TextView) activity.findViewById(R.id.clean_up_done_tv_result)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_up_tv_done).getVisibility());

        View shortcut = activity.findViewById(R.id.charge_boost_setting_container);
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        shortcut.performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingChargeActivity.class.getName(), className(setting));
        Activity settings = Robolectric.buildActivity(SettingChargeActivity.class, setting).setup().get();
        CheckBox optimize = settings.findViewById(R.id.setting_charge_cb);
        assertTrue(optimize.isChecked());
        optimize.performClick();
        // The default of true means a false result proves the click wrote the value.
        assertFalse(prefs.getBoolean(SettingChargeActivity.chargeOptimizeKey, true));
        optimize.performClick();
        // Here the default is false, so true again proves the second click stored it.
        assertTrue(prefs.getBoolean(SettingChargeActivity.chargeOptimizeKey, false));
    }

    @Test
    public void optimizeKillsEachPackageOnce() {
        // Frames come only as the clock moves, so the endless ripples can be seen running.
        ShadowChoreographer.setPaused(true);
        RunningApps.run("com.a", "A", false, "com.a", 100);
        RunningApps.run("com.a", "A", false, "com.a", 100);
        // The same package twice plus a second process with another name and pid; the kill list
        // must still name it once.
        RunningApps.run("com.a", "A", false, "com.a:remote", 200);
        ActivityController<ChargeOptimizeActivity> controller = Robolectric.buildActivity(ChargeOptimizeActivity.class).setup();
        RunningApps.finishTasks();
        assertEquals(Arrays.asList("com.a"), RunningApps.killed);

        // Closing the screen stops its ripples, which would otherwise go on forever.
        View ripple = ((ViewGroup) controller.get().findViewById(R.id.charge_boost_ripple_background)).getChildAt(0);
        // Lets the ripples run for a while before the screen goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        controller.pause().stop().destroy();
        // Scale right after destroy, compared with the value 500 ms later with zero tolerance, so
        // any further frame fails the test.
        float scale = ripple.getScaleX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(scale, ripple.getScaleX(), 0f);
    }

    @Test
    public void optimizeUpToAndroid5KillsARestartedAppAgain() {
        RunningApps.run("com.a", "A", false, "com.a", 100);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.a", 100, new String[]{"com.a"});
        // Also registers com.a as a running process with the activity manager.
        shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        int sdk = Build.VERSION.SDK_INT;
        for (int run = 0; run < 2; run++) {
            Robolectric.buildActivity(ChargeOptimizeActivity.class).setup();
            // SDK_INT is faked as 21 only while the queued work runs, and the finally block
            // restores the real level even if that work throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
            try {
                RunningApps.finishTasks();
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
        }
        // Each of the two screens kills com.a, so unlike the once-per-package case it is listed
        // twice.
        assertEquals(Arrays.asList("com.a", "com.a"), RunningApps.killed);
    }
}
