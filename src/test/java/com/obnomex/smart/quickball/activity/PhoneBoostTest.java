/*
 * Tests the phone boost flow: scanning running apps into a ticked list with a size total, cleaning
 * the ticked packages, the already-boosted shortcut, the used-RAM fallback when only system apps
 * run, the done screen and size formatting. RunningApps shadows ActivityManager so each added
 * service reports its pid as its PSS in KB and every kill is recorded, and its paused executor
 * holds the scan until finishTasks runs it. setUp resets that shadow state, the install and the
 * static last-boost time before each test.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.RunningApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import unnamed.PreferenceHelper;
import unnamed.RamUtils;
import unnamed.SizeFormatter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets the list lay out every row as a child view, which the getChildAt reads
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class, qualifiers = "h800dp")
public class PhoneBoostTest {
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceHelper prefs;

    @Before
    public void setUp() throws Exception {
        RunningApps.freshState();
        prefs = PreferenceHelper.getInstance(app);
        // The last-boost time is static, so a clean in another test could otherwise send this one
        // straight to the already-boosted screen.
        PhoneBoostActivity.lastBoostTime = 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.item_phone_booost_name_app)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_phone_booost_size_app)).getText() + " "
                + ((CheckBox) row.findViewById(R.id.item_phone_booost_checkbox)).isChecked();
    }

    /**
     * Building the activity starts the scan, but its AsyncTask waits on the paused executor;
     * finishTasks runs it and then what it posts back to the main thread.
     */
    private static PhoneBoostActivity scan() {
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        RunningApps.finishTasks();
        return activity;
    }

    /**
     * Takes sizes in MB and hands them to the shadowed ActivityManager in bytes, so 250 becomes
     * 262,144,000.
     */
    private void setMemory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb * MB;
        info.availMem = availMb * MB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void boostListsRunningAppsTicksAndCleans() {
        // com.c is whitelisted, so it is listed but left unticked; the system app is not listed at
        // all.
        prefs.putString(PreferenceHelper.whitelistKey, "com.c");
        // PSS equals pid in KB, so pids 1024, 2048 and 3072 give 1.0, 2.0 and 3.0 MB.
        RunningApps.run("com.c", "Charlie", false, "com.c", 3072);
        RunningApps.run("com.a", "Alpha", false, "com.a", 1024);
        RunningApps.run("com.b", "Bravo", false, "com.b", 2048);
        RunningApps.run("com.sys", "System", true, "com.sys", 4096);
        PhoneBoostActivity activity = scan();

        assertEquals("Bravo", text(activity, R.id.loading_phone_boost));
        ListView list = activity.findViewById(R.id.phoneboost_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getChildCount());
        assertEquals("Alpha 1.0 MB true", row(list.getChildAt(0)));
        assertEquals("Bravo 2.0 MB true", row(list.getChildAt(1)));
        assertEquals("Charlie 3.0 MB false", row(list.getChildAt(2)));
        // The total counts only ticked rows: Alpha 1.0 plus Bravo 2.0 makes 3.0, with Charlie left
        // out.
        assertEquals("3.0", text(activity, R.id.phone_boost_total_size));

        // Unticking Alpha leaves 2.0; ticking Charlie then adds 3.0 for 5.0.
        list.getChildAt(0).performClick();
        assertEquals("2.0", text(activity, R.id.phone_boost_total_size));
        list.getChildAt(2).performClick();
        assertEquals("5.0", text(activity, R.id.phone_boost_total_size));

        activity.findViewById(R.id.activity_main_button_clean).performClick();
        // Only the ticked packages are killed, in list order, and the total travels to the done
        // screen as a string extra.
        assertEquals(Arrays.asList("com.b", "com.c"), RunningApps.killed);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneBoostDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("5.0", done.getStringExtra("size"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostWithin30sOfACleanOpensAlreadyBoosted() {
        // 29 seconds ago is inside the 30-second window, so the screen finishes at once and sends
        // the done screen a no_boost flag instead of scanning.
        PhoneBoostActivity.lastBoostTime = System.currentTimeMillis() - 29_000;
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertTrue(done.getBooleanExtra("no_boost", false));
        PhoneBoostDoneActivity doneActivity = Robolectric.buildActivity(PhoneBoostDoneActivity.class, done).setup().get();
        assertEquals("Already Boosted!", text(doneActivity, R.id.clean_up_done_tv_result));
        assertEquals(View.VISIBLE, doneActivity.findViewById(R.id.clean_up_tv_done).getVisibility());

        // Past the window, and with the clock gone back before the last clean, the scan runs.
        PhoneBoostActivity.lastBoostTime = System.currentTimeMillis() - 31_000;
        assertFalse(Robolectric.buildActivity(PhoneBoostActivity.class).setup().get().isFinishing());
        // A last-boost time in the future gives a negative elapsed time, which must not count as
        // inside the window.
        PhoneBoostActivity.lastBoostTime = System.currentTimeMillis() + 60_000;
        assertFalse(Robolectric.buildActivity(PhoneBoostActivity.class).setup().get().isFinishing());
    }

    @Test
    public void boostWithOnlySystemAppsShowsUsedRam() {
        // With 250 of 1000 MB free, used RAM is 750 / 1000 = 75, shown with a percent sign in
        // place of a size.
        setMemory(1000, 250);
        RunningApps.run("com.sys", "System", true, "com.sys", 4096);
        PhoneBoostActivity activity = scan();
        assertEquals("75", text(activity, R.id.phone_boost_total_size));
        assertEquals("%", text(activity, R.id.phone_boost_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_device_in_good).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.phoneboost_listview)).getCount());
    }

    @Test
    public void boostCountsAProcessOnceAndKillsAPackageOnce() {
        // Two services share one process and pid, and a third runs in a second process: the
        // duplicate is counted once, giving two rows of 2048 + 1024 KB = 3.0 MB, and the one
        // package is killed once.
        RunningApps.run("com.b", "Bravo", false, "com.b", 2048);
        RunningApps.run("com.b", "Bravo", false, "com.b", 2048);
        RunningApps.run("com.b", "Bravo", false, "com.b:remote", 1024);
        PhoneBoostActivity activity = scan();
        assertEquals(2, ((ListView) activity.findViewById(R.id.phoneboost_listview)).getCount());
        assertEquals("3.0", text(activity, R.id.phone_boost_total_size));
        activity.findViewById(R.id.activity_main_button_clean).performClick();
        assertEquals(Arrays.asList("com.b"), RunningApps.killed);
    }

    @Test
    public void doneScreenShowsFreedRamAndTurnsOnChargeOptimizing() {
        setMemory(1000, 100);
        // Called while 100 MB is free; when the done screen later sees 300 MB free it reports 300
        // − 100 = 200 MB freed.
        RamUtils.getReleasedRam(app, true);
        setMemory(1000, 300);
        prefs.putBoolean(SettingChargeActivity.chargeOptimizeKey, false);
        prefs.putBoolean(ConfirmChargeActivity.dontRemindKey, true);
        PhoneBoostDoneActivity activity = Robolectric.buildActivity(PhoneBoostDoneActivity.class).setup().get();
        // Advances the main looper three seconds so the delayed posts the done screen makes have
        // run before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Freed 200 MB RAM", text(activity, R.id.clean_up_done_tv_result));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_done_iv_done).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_up_tv_done).getVisibility());

        View prompt = activity.findViewById(R.id.charge_boost_setting_container);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // After the prompt is tapped, plugging in power (the broadcast) is what opens the charge
        // optimizing screen, started from the application context.
        prompt.performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChargeOptimizeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sizeFormats() {
        // 512 × 1024 bytes stays below one MB, so it is shown in KB; 1536 MB becomes 1.5 GB.
        assertEquals("512 KB", SizeFormatter.format(512 * 1024));
        assertEquals("1.0 MB", SizeFormatter.format(MB));
        assertEquals("45.3 MB", SizeFormatter.format((long) (45.3 * MB)));
        assertEquals("1.5 GB", SizeFormatter.format(1536 * MB));
        // formatSize gives the MB number without a unit, in the form the boost totals show.
        assertEquals("2.5", SizeFormatter.formatSize((long) (2.5 * MB)));
    }
}
