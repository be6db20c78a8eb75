/*
 * Drives the main screen under Robolectric: its rows, the ball switch with its overlay permission
 * request, the theme and colour grids, and the autostart guide. The screen only queues intents, so
 * each test starts the services and activities itself through the Ball helpers, then reads the
 * ball's overlay windows to check the effect. Each test begins from the fresh install made in
 * setUp.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.smart.quickball.Ball;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // Drops the shared PreferenceHelper instance and restarts the app, so nothing a previous
        // test stored leaks in; it also grants the overlay permission by default.
        Ball.newInstall();
    }

    @Test
    public void opensAndShowsItsRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] rows = {R.id.main_row_display, R.id.main_row_gesture, R.id.main_row_panel, R.id.main_row_boost};
        for (int row : rows) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }
        assertEquals("Floating ball", ((TextView) activity.findViewById(R.id.main_cb_ball)).getText().toString());
    }

    @Test
    public void ballSwitchAsksForThePermissionThenTurnsTheBallOnAndOff() {
        // The permission is denied first, so the click must ask for it instead of starting the
        // service.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.main_cb_ball);
        box.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertFalse(box.isChecked());
        assertNull(shadowOf(activity).getNextStartedService());

        // Granting it and then returning RESULT_OK to the original request is what makes the
        // screen check the box and queue the service start.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(box.isChecked());
        // Ball.start builds the service from the queued intent and delivers it, after which an
        // overlay window holds the ball view.
        ServiceController<EasyTouchService> service = Ball.start(shadowOf(activity).getNextStartedService());
        assertNotNull(Ball.ball());

        box.performClick();
        Intent stop = shadowOf(activity).getNextStartedService();
        // The service answers this stop action by stopping itself, as the next assertion checks.
        assertEquals("com.truiton.foregroundservice.action.stopforeground", stop.getAction());
        Ball.deliver(service, stop);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy(); // as Android does with a service that stopped itself
        assertNull(Ball.ball());
    }

    @Test
    public void rowsOpenTheSettingsScreensAndPhoneBoost() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drained first so that each started activity read in the loop belongs to the row just
        // clicked.
        shadowOf(activity).getNextStartedActivity(); // the guide
        int[] rows = {R.id.main_row_display, R.id.main_row_gesture, R.id.main_row_panel, R.id.main_row_boost};
        Class<?>[] screens = {DisplaySettingActivity.class, GestureSettingActivity.class,
                PanelSettingActivity.class, PhoneBoostActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Rows and screens are paired by index, so reordering one array without the other
            // breaks the loop.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void themeAndColourGridsRestartTheBallWithTheirChoice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setUp already granted the overlay permission, so one click queues the service start
        // directly.
        activity.findViewById(R.id.main_cb_ball).performClick();
        ServiceController<EasyTouchService> service = Ball.start(shadowOf(activity).getNextStartedService());

        GridView themes = activity.findViewById(R.id.main_gv_theme);
        // Position 2 is the green theme; the pick queues a restart intent that must be delivered
        // before the ball shows it.
        themes.performItemClick(themes.getChildAt(2), 2, 2);
        Ball.deliver(service, shadowOf(activity).getNextStartedService());
        ImageView icon = Ball.ball().findViewById(R.id.chatheadview_bg);
        assertEquals(R.drawable.theme_green, shadowOf(icon.getDrawable()).getCreatedFromResId());

        GridView colours = activity.findViewById(R.id.main_gv_color);
        // The colour pick updates the grid's check marks at once, before any service delivery.
        colours.performItemClick(colours.getChildAt(3), 3, 3);
        assertEquals(View.VISIBLE, checkMark(colours, 3));
        assertEquals(View.GONE, checkMark(colours, 0));
        Ball.deliver(service, shadowOf(activity).getNextStartedService());
        Ball.tap();
        // The menu exists only after a tap; its first button's background is read in its current
        // state, and the shape layer holds the fill colour.
        LayerDrawable background = (LayerDrawable) Ball.menu().getChildAt(0).getBackground().getCurrent();
        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.sub_icon_menu_shape_normal);
        // The expected fill is computed from MENU_COLORS[3] and a fixed constant, so both must
        // move together if either changes.
        assertEquals(MainActivity.MENU_COLORS[3] - 0x23000000, shape.getColor().getDefaultColor());
    }

    @Test
    public void autostartGuideShowsTheBrandTextUntilItsButtonIsPressed() {
        // Overriding the static Build.BRAND selects which brand-specific text the guide shows.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "xiaomi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuildActivity.class.getName(), guide.getComponent().getClassName());
        GuildActivity activity = Robolectric.buildActivity(GuildActivity.class, guide).setup().get();
        String text = Html.fromHtml(activity.getString(R.string.message_autostart_miui_v6)).toString();
        assertEquals(text, ((TextView) activity.findViewById(R.id.guild_text)).getText().toString());

        // A second launch still opens the guide; only pressing its button stops a later main
        // screen from starting it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GuildActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.guild_button).performClick();
        assertTrue(activity.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void colourCheckMarkMatchesTheStoredColourByRgbOnly() {
        // The value is stored before the activity is built so the grid's first layout reflects it;
        // the loop then expects the mark on position 1 and nowhere else.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("menu_color", 0x801565C0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView colours = activity.findViewById(R.id.main_gv_color);
        for (int i = 0; i < MainActivity.MENU_COLORS.length; i++) {
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, checkMark(colours, i));
        }
    }

    /**
     * Asks the adapter for a fresh view with nothing to reuse, so the mark reflects the adapter's
     * current state rather than a laid-out child of the grid.
     */
    private static int checkMark(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.color_item_layout_checked).getVisibility();
    }
}
