/*
 * Tests the display, gesture and panel settings screens against a running ball: each change is
 * stored, shown again when the screen reopens, and reaches the ball once the service starts the
 * screen queued are delivered. setUp makes a fresh install and starts the service with the
 * foreground-start action, so every test has a ball window to inspect. Helpers move seek bars as a
 * finished drag would, find pager pages by title and pick actions from the picker dialog.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnomex.smart.quickball.EasyTouchApplication;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.ActionItem;
import unnamed.GestureDialog;
import unnamed.PreferenceHelper;
import unnamed.QuickButtonItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private EasyTouchApplication app;
    private ServiceController<EasyTouchService> service;

    @Before
    public void setUp() {
        Ball.newInstall();
        // The application object also holds the ball settings, which several asserts read
        // directly.
        app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
        // The ball is on, as the main screen turned it on.
        service = Ball.start(new Intent(app, EasyTouchService.class)
                .setAction("com.truiton.foregroundservice.action.startforeground"));
    }

    @Test
    public void displaySettingsAreKeptAndChangeTheRunningBall() {
        DisplaySettingActivity activity = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        int[] rows = {R.id.display_setting_anim_5x_container, R.id.display_setting_anim_10x_container,
                R.id.display_setting_anim_20x_container};
        int[] boxes = {R.id.display_setting_anim_5x, R.id.display_setting_anim_10x, R.id.display_setting_anim_20x};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(rows[i]).performClick();
            // The three speed rows store speeds 1, 2 and 3, and checking one radio button unchecks
            // the other two.
            assertEquals(i + 1, app.getAnimSpeed());
            for (int j = 0; j < 3; j++) assertEquals(i == j, ((RadioButton) activity.findViewById(boxes[j])).isChecked());
        }
        drag(activity, R.id.display_setting_seekbar_size, 20);
        drag(activity, R.id.display_setting_seekbar_alpha, 60);
        // The new size and alpha reach the ball once the service starts the screen queued are
        // delivered here.
        deliverStarts(activity);
        // The asserted pairs fit alpha = (progress + 10) / 100 and width = progress + 50 dp:
        // progress 60 gives 0.7 and 20 gives 70 dp, while the defaults 35 and 50 give 0.45 and 100
        // dp.
        assertEquals(0.7f, Ball.ball().getAlpha(), 0.001f);
        assertEquals(dp(70), Ball.ball().getChildAt(0).getLayoutParams().width);

        // The smooth speed moves the menu's buttons in 3 steps of 150 ms. Robolectric plays view
        // animations through at once, so the time is read from the buttons' animator.
        Ball.tap();
        assertEquals(450, Ball.menu().getChildAt(0).animate().getDuration());

        // A new instance reads the stored values back: the 20x radio and both seek bar positions.
        activity = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.display_setting_anim_20x)).isChecked());
        assertEquals(20, progress(activity, R.id.display_setting_seekbar_size));
        assertEquals(60, progress(activity, R.id.display_setting_seekbar_alpha));
    }

    @Test
    public void nothingStoredShowsTheDefaultsOnTheBallAndOnScreen() {
        // Nothing was stored, yet the running ball already uses the default alpha and size and a
        // 300 ms menu animation.
        assertEquals(0.45f, Ball.ball().getAlpha(), 0.001f);
        assertEquals(dp(100), Ball.ball().getChildAt(0).getLayoutParams().width);
        Ball.tap();
        assertEquals(300, Ball.menu().getChildAt(0).animate().getDuration());

        DisplaySettingActivity activity = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.display_setting_anim_10x)).isChecked());
        assertEquals(activity.getString(R.string.str_anim_speed_normal),
                text(activity, R.id.display_setting_layout_tv_anim_second));
        assertEquals(50, progress(activity, R.id.display_setting_seekbar_size));
        assertEquals(35, progress(activity, R.id.display_setting_seekbar_alpha));
        // The stored size and alpha stay -1 while the seek bars show 50 and 35, so opening the
        // screen does not write the defaults.
        assertEquals(-1, app.getBallSize());
        assertEquals(-1, app.getBallAlpha());
    }

    @Test
    public void gestureChoicesShowAreSavedAndAreWhatTheBallDoes() {
        int[] rows = {R.id.gesture_click_container, R.id.gesture_double_click_container, R.id.gesture_long_click_container};
        int[] texts = {R.id.gesture_click_tv_second, R.id.gesture_double_click_tv_second, R.id.gesture_long_click_tv_second};
        // Single tap, double tap and long press get hide, none and camera; hide on the single tap
        // is what later removes the ball.
        ActionItem[] picks = {QuickButtonItems.hideButtonItem, QuickButtonItems.noneButton, QuickButtonItems.cameraButton};
        GestureSettingActivity activity = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            activity.findViewById(rows[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof GestureDialog);
            GridView grid = dialog.findViewById(R.id.action_grid_gv);
            // The gesture picker lists every panel item, so a pick's position is its index in
            // getPanelItems.
            assertEquals(QuickButtonItems.getPanelItems().size(), grid.getAdapter().getCount());
            // The item view is passed as null; the pick is made by position alone.
            grid.performItemClick(null, QuickButtonItems.getPanelItems().indexOf(picks[i]), 0);
            assertFalse(dialog.isShowing());
            assertEquals(picks[i].getName(), text(activity, texts[i]));
        }
        deliverStarts(activity);
        Ball.tap();
        // With hide bound to the single tap, a tap after delivery leaves no ball window.
        assertNull(Ball.ball());

        activity = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            assertEquals(picks[i].getName(), text(activity, texts[i]));
        }
    }

    @Test
    public void panelPagesShowTheirListsAndAPickGoesToTheBallsMenu() {
        PanelSettingActivity activity = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        // Two pages, for the main and the setting action lists.
        assertEquals(2, activity.<ViewPager>findViewById(R.id.setting_layout_viewpager).getAdapter().getCount());
        assertButtonsShow(page(activity, "1/2 MAIN"), app.getMainActions());
        assertButtonsShow(page(activity, "2/2 SETTING"), app.getSettingActions());

        pick(page(activity, "1/2 MAIN"), R.id.sub_3, QuickButtonItems.volumeUpButton);
        // Button sub_3 writes entry 3 of the comma-separated main list, where volume up is stored
        // as 1015.
        assertEquals("1015", PreferenceHelper.getInstance(app).getString("list_main", "").split(",")[3]);
        deliverStarts(activity);
        Ball.tap();
        // The menu's fourth button, child 3, holds the picked icon as its first child.
        ImageView icon = (ImageView) ((ViewGroup) Ball.menu().getChildAt(3)).getChildAt(0);
        assertSame(QuickButtonItems.volumeUpButton.getIcon(), icon.getDrawable());
    }

    @Test
    public void panelButtonsEditEntriesOneToEight() {
        PanelSettingActivity activity = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        pick(page(activity, "2/2 SETTING"), R.id.sub_1, QuickButtonItems.cleanButton);
        pick(page(activity, "2/2 SETTING"), R.id.sub_8, QuickButtonItems.homeButton);
        // sub_1 and sub_8 write entries 1 and 8 of the nine-entry setting list; entry 0 has no
        // button on the page.
        assertEquals("1014,1009,1007,1004,1006,1008,1012,1017,1000",
                PreferenceHelper.getInstance(app).getString("list_setting", ""));
    }

    @Test
    public void settingsScreensOpenTheBoosterAndGoBack() {
        Class<?>[] screens = {DisplaySettingActivity.class, GestureSettingActivity.class, PanelSettingActivity.class};
        int[] backs = {R.id.display_setting_layout_back_container, R.id.display_setting_layout_back_container,
                R.id.panel_setting_layout_back_container};
        for (int i = 0; i < screens.length; i++) {
            // The cast is unchecked but holds, since every class in screens is an Activity.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
            // All three screens share the booster button id, and the display and gesture screens
            // also share their back container id.
            activity.findViewById(R.id.bt_new_app_container).performClick();
            assertEquals(PhoneBoostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(backs[i]).performClick();
            assertTrue(activity.isFinishing());
            activity = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
            // Both the on-screen back control and the system back must finish the screen.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Reads queued service starts until none remain and delivers each, in order, to the one
     * service from setUp.
     */
    private void deliverStarts(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
            Ball.deliver(service, intent);
        }
    }

    private static void drag(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        // setProgress does not call onStopTrackingTouch, so the helper calls the listener's own as
        // the end of a real drag would; a screen that saves there would otherwise store nothing.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static int progress(Activity activity, int id) {
        return ((SeekBar) activity.findViewById(id)).getProgress();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Converts dp to pixels with the app's display metrics, truncating toward zero.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app.getResources().getDisplayMetrics());
    }

    /** The pager's page with this title. */
    private static View page(PanelSettingActivity activity, String title) {
        // Looks only at the pager's laid-out children, so a page that has not been created is not
        // found and the helper throws.
        ViewGroup pager = activity.findViewById(R.id.setting_layout_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // contentEquals compares with the CharSequence that getText returns, styled or not.
            if (title.contentEquals(((TextView) page.findViewById(R.id.panel_fragment_tv_title)).getText())) return page;
        }
        throw new AssertionError("no page " + title);
    }

    private static void assertButtonsShow(View page, List<ActionItem> actions) {
        int[] buttons = {R.id.sub_1, R.id.sub_2, R.id.sub_3, R.id.sub_4, R.id.sub_5, R.id.sub_6, R.id.sub_7, R.id.sub_8};
        for (int i = 0; i < 8; i++) {
            // Button i shows entry i + 1, skipping entry 0 of the list.
            assertSame(actions.get(i + 1).getIcon(), ((ImageView) page.findViewById(buttons[i])).getDrawable());
        }
    }

    /**
     * Opens the button's picker, chooses the item by its index in getMainItems rather than
     * getPanelItems as the gesture picker does, and checks that the dialog closed and the button
     * took the icon.
     */
    private static void pick(View page, int button, ActionItem item) {
        page.findViewById(button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.action_grid_gv);
        grid.performItemClick(null, QuickButtonItems.getMainItems().indexOf(item), 0);
        assertFalse(picker.isShowing());
        assertSame(item.getIcon(), ((ImageView) page.findViewById(button)).getDrawable());
    }
}
