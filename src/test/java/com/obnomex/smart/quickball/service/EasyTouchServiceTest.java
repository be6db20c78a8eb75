/*
 * Exercises the floating ball service end to end under Robolectric: starting it, its notification,
 * gestures on the ball, and the nine-slot menu with its lists, toggles and actions. Tests drive
 * the UI through the static helpers from Ball (ball, menu, tap, idle) and through the helpers
 * here, which read menu slots by index and build touch events. The controller field keeps one
 * running service for the whole test, so later intents reach the same instance. Menu contents come
 * from id lists stored through PreferenceHelper before start. Results are read back from shadows
 * of system services, from started activities, from toasts and from stored preferences.
 */
package com.obnomex.smart.quickball.service;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnomex.smart.quickball.Ball;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.RunningApps;
import com.obnomex.smart.quickball.activity.AllAppActivity;
import com.obnomex.smart.quickball.activity.DeviceAdminActivity;
import com.obnomex.smart.quickball.activity.MainActivity;
import com.obnomex.smart.quickball.activity.PhoneBoostActivity;
import com.obnomex.smart.quickball.activity.ScreenShotActivity;
import com.obnomex.smart.quickball.activity.ShowIconActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionItem;
import unnamed.ActionManager;
import unnamed.AppEntry;
import unnamed.ChatHeadView;
import unnamed.PreferenceHelper;
import unnamed.QuickButtonItems;
import unnamed.SubActionButton;

import static com.obnomex.smart.quickball.Ball.ball;
import static com.obnomex.smart.quickball.Ball.idle;
import static com.obnomex.smart.quickball.Ball.menu;
import static com.obnomex.smart.quickball.Ball.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class EasyTouchServiceTest {
    /**
     * Action of the starting intent; the boot test expects the service to be started with this
     * same string.
     */
    static final String START = "com.truiton.foregroundservice.action.startforeground";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first start; set back to null to force a brand-new service.
     */
    private ServiceController<EasyTouchService> controller;

    @Before
    public void setUp() {
        RunningApps.freshState();
    }

    private EasyTouchService start(Intent intent) {
        // The first start builds the service; later ones hand the intent to the existing
        // controller, so the running instance receives it.
        controller = controller == null ? Ball.start(intent) : Ball.deliver(controller, intent);
        return controller.get();
    }

    private EasyTouchService start() {
        return start(new Intent(app, EasyTouchService.class).setAction(START));
    }

    static SubActionButton button(int slot) {
        // Needs an open menu, because menu() is null once the menu closes; the slot is the child
        // index in the menu.
        return (SubActionButton) menu().getChildAt(slot);
    }

    static ImageView icon(int slot) {
        // The icon is the button's first child; cleaning adds a spinner as a second one.
        return (ImageView) button(slot).getChildAt(0);
    }

    static void touch(View view, int action, long downTime, float x, float y) {
        // Each event carries the gesture's down time plus the current clock, so events sharing a
        // down time make up one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static String nextActivity(Context context) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Explicit intents give their class name, implicit ones their action, and null means
        // nothing was started; each call consumes one recorded start.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private void setList(String key, String ids) {
        PreferenceHelper.getInstance(app).putString(key, ids);
    }

    @Test
    public void startShowsTheBallWithItsLookAndTheRunningNotification() {
        // Stored look: icon choice 2 and size 30, read when the service starts.
        PreferenceHelper.getInstance(app).putInt("chat_head_icon", 2);
        PreferenceHelper.getInstance(app).putInt("ball_size", 30);
        EasyTouchService service = start();

        ChatHeadView ball = ball();
        ImageView ballIcon = ball.findViewById(R.id.chatheadview_bg);
        // Icon choice 2 is expected to load the green theme drawable.
        assertEquals(R.drawable.theme_green, shadowOf(ballIcon.getDrawable()).getCreatedFromResId());
        // A stored size of 30 is expected to give an icon 80 pixels wide, and the resting ball
        // shows at 0.45 alpha.
        assertEquals(80, ballIcon.getWidth());
        assertEquals(0.45f, ball.getAlpha(), 0.001f);
        tap();
        GradientDrawable shape = (GradientDrawable) ((LayerDrawable) button(0).getBackground().getCurrent())
                .findDrawableByLayerId(R.id.sub_icon_menu_shape_normal);
        // Subtracting 0x23000000 lowers only the alpha byte, for example an opaque 0xFF alpha
        // becomes 0xDC while the color channels stay the same.
        assertEquals(MainActivity.MENU_COLORS[0] - 0x23000000, shape.getColor().getDefaultColor());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflates the notification's remote view so its click targets can be clicked here.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        content.findViewById(R.id.notification_layout_main_container).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(app));
        content.findViewById(R.id.notification_layout_boost_container).performClick();
        assertEquals(PhoneBoostActivity.class.getName(), nextActivity(app));
    }

    @Test
    public void withoutTheOverlayPermissionTheServiceStopsItself() {
        // Without the overlay permission the service stops itself, and no ball is ever added.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertNull(ball());
    }

    @Test
    public void stopActionStopsTheServiceAndSavesTheFavorites() {
        start();
        // The stop action goes to the already running service.
        EasyTouchService service = start(new Intent(app, EasyTouchService.class)
                .setAction("com.truiton.foregroundservice.action.stopforeground"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertNull(ball());
        // The favorites are saved in slot order as a comma-separated id list.
        assertEquals("1011,1013,1013,1013,1013,1013,1013,1013,1013",
                PreferenceHelper.getInstance(app).getString("list_favor", null));
    }

    @Test
    public void gesturesRunTheirDefaultActionsAndDragMovesTheBall() {
        EasyTouchService service = start();
        tap();
        assertNotNull(menu());
        // Clicking the menu's own background closes it; the idle lets the closing finish.
        menu().performClick();
        idle(1000);
        assertNull(menu());

        long now = SystemClock.uptimeMillis();
        // Two taps separated by a short idle count as a double tap, whose default action opens
        // accessibility settings.
        touch(ball(), MotionEvent.ACTION_DOWN, now, 5, 5);
        touch(ball(), MotionEvent.ACTION_UP, now, 5, 5);
        idle(100);
        now = SystemClock.uptimeMillis();
        touch(ball(), MotionEvent.ACTION_DOWN, now, 5, 5);
        touch(ball(), MotionEvent.ACTION_UP, now, 5, 5);
        idle(1000);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity(app));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball().getLayoutParams();
        int x = params.x, y = params.y;
        now = SystemClock.uptimeMillis();
        // A drag from (5,5) to (105,55) moves the window by the same amount, x+100 and y+50, and
        // opens no menu.
        touch(ball(), MotionEvent.ACTION_DOWN, now, 5, 5);
        touch(ball(), MotionEvent.ACTION_MOVE, now, 105, 55);
        touch(ball(), MotionEvent.ACTION_UP, now, 105, 55);
        idle(1000);
        assertEquals(x + 100, params.x);
        assertEquals(y + 50, params.y);
        assertNull(menu());

        ChatHeadView ball = ball();
        now = SystemClock.uptimeMillis();
        // Holding the press through an idle makes a long press, which hides the ball; the up
        // arrives later with the same down time.
        touch(ball, MotionEvent.ACTION_DOWN, now, 5, 5);
        idle(1000);
        touch(ball, MotionEvent.ACTION_UP, now, 5, 5);
        assertNull(ball());
        View content = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        // With the ball hidden, the notification's main target opens ShowIconActivity instead of
        // MainActivity.
        content.findViewById(R.id.notification_layout_main_container).performClick();
        Intent showIcon = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowIconActivity.class.getName(), showIcon.getComponent().getClassName());
        ShowIconActivity activity = Robolectric.buildActivity(ShowIconActivity.class, showIcon).setup().get();
        // That activity starts the service again, and delivering its intent brings the ball back.
        start(shadowOf(activity).getNextStartedService());
        assertEquals(View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void menuSwitchesBetweenTheMainSettingAndFavoriteLists() {
        start();
        tap();
        assertEquals(9, menu().getChildCount());
        assertSame(QuickButtonItems.deviceButton.getIcon(), icon(0).getDrawable());
        // Slot 0 switches between the main and settings lists, and slot 6 opens the favorites
        // list.
        button(0).performClick();
        idle(1000);
        assertSame(QuickButtonItems.backSettingsButton.getIcon(), icon(0).getDrawable());
        assertSame(QuickButtonItems.wifiButton.getIcon(), icon(1).getDrawable());
        button(0).performClick();
        idle(1000);
        assertSame(QuickButtonItems.deviceButton.getIcon(), icon(0).getDrawable());
        button(6).performClick();
        idle(1000);
        assertSame(QuickButtonItems.blankBackButton.getIcon(), icon(0).getDrawable());
        assertSame(QuickButtonItems.addButton.getIcon(), icon(1).getDrawable());
        // Closing the menu takes it back to the main list.
        menu().performClick();
        idle(1000);
        tap();
        assertSame(QuickButtonItems.deviceButton.getIcon(), icon(0).getDrawable());
    }

    /**
     * Toggle ids in slot order; the toggle tests address them by index, slot i holding the i-th
     * id.
     */
    private static final String TOGGLES = "1004,1005,1006,1007,1008,1010,1012,1017,1009";

    /** A camera with a flash, as the flashlight needs. */
    private CameraManager flashCamera() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Fresh characteristics marked as having a flash, so camera 0 can be used for the torch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        return cameras;
    }

    @Test
    public void openingTheMenuShowsTheTogglesStatesAndLevels() throws Exception {
        setList("list_main", TOGGLES);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSettings.setAirplaneMode(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        CameraManager cameras = flashCamera();
        start();
        // Another app turns the torch on while the ball runs.
        cameras.setTorchMode("0", true);
        tap();
        // Expected icon alpha per slot, with -1 marking unchecked slots; slot 3 is dimmed to 0.4
        // by the adapter disabled above, while enabled toggles show 1.
        float[] alphas = {1f, 1f, 1f, 0.4f, -1, 1f, -1, -1, 1f};
        for (int slot = 0; slot < 9; slot++) {
            if (alphas[slot] >= 0) assertEquals("slot " + slot, alphas[slot], icon(slot).getAlpha(), 0.001f);
        }
        // Levels mirror state: rotation setting 1 gives level 1, the ringer level equals the
        // vibrate constant, and brightness 200 gives level 2.
        assertEquals(1, icon(4).getDrawable().getLevel());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, icon(6).getDrawable().getLevel());
        assertEquals(2, icon(7).getDrawable().getLevel());
        button(5).performClick();
        // The torch was switched on outside the service, so turning it off with this click shows
        // the service followed that change.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void tapsOnTheTogglesChangeWhatTheySay() throws Exception {
        setList("list_main", TOGGLES);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        CameraManager cameras = flashCamera();
        start();
        tap();

        // Each click flips the real state and redraws the icon: wifi off dims slot 1 to 0.4, and
        // Bluetooth on brightens slot 3 to 1.
        button(1).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(0.4f, icon(1).getAlpha(), 0.001f);
        button(3).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(1f, icon(3).getAlpha(), 0.001f);
        button(4).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1, icon(4).getDrawable().getLevel());
        button(5).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(1f, icon(5).getAlpha(), 0.001f);
        button(6).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, icon(6).getDrawable().getLevel());
        button(7).performClick();
        // From the default brightness, one click stores 63 and shows level 1.
        assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, icon(7).getDrawable().getLevel());
        // A fake running app for the clean toggle to kill.
        RunningApps.run("com.example.game", "Game", false, "com.example.game", 300);
        button(8).performClick();
        // While cleaning, the button gains a second child, the spinner, and a toast reports how
        // much memory was freed.
        assertEquals(2, button(8).getChildCount());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Freed \\d+ MB RAM"));
        assertEquals("[com.example.game]", RunningApps.killed.toString());
        idle(1000);
        // After the idle the spinner is gone, and cleaning opened no activity.
        assertEquals(1, button(8).getChildCount());
        assertNull(nextActivity(app));

        // Slot 0 opens location settings rather than toggling, and the menu closes afterwards.
        button(0).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextActivity(app));
        idle(1000);
        assertNull(menu());
        tap();
        button(2).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivity(app));
        // Tearing the service down turns the flashlight off.
        controller.destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void bluetoothOnADeviceWithoutItKeepsTheMenuWorking() {
        // With Bluetooth unsupported, getDefaultAdapter returns null; clicking the toggle must
        // still leave the menu working.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        setList("list_main", TOGGLES);
        start();
        tap();
        button(3).performClick();
        assertNull(BluetoothAdapter.getDefaultAdapter());
        assertNotNull(menu());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cleanShowsASpinnerThatCanBeSeen() {
        setList("list_main", TOGGLES);
        start();
        tap();
        button(8).performClick();
        View spinner = button(8).getChildAt(1);
        // An exact 48-pixel measure and layout give the spinner room to draw, and native graphics
        // mode makes the bitmap hold real pixels.
        int size = View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY);
        spinner.measure(size, size);
        spinner.layout(0, 0, 48, 48);
        Bitmap drawn = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        spinner.draw(new Canvas(drawn));
        // At least one fully opaque pixel proves something visible was drawn.
        int opaque = 0;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                if (Color.alpha(drawn.getPixel(x, y)) == 0xff) opaque++;
            }
        }
        assertTrue(opaque > 0);
    }

    /** Buttons of the open menu, still usable after it closes. */
    private static List<SubActionButton> buttons() {
        List<SubActionButton> buttons = new ArrayList<>();
        // The references stay valid after menu() turns null, so long presses still work on buttons
        // of a closed menu.
        for (int slot = 0; slot < 9; slot++) buttons.add(button(slot));
        return buttons;
    }

    @Test
    public void longPressesOpenSettingsAndSetLevels() {
        setList("list_main", "1000,1001,1005,1007,1008,1017,1012,1015,1016");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        start();
        tap();
        List<SubActionButton> buttons = buttons();
        // A long press on slot 7 sets music to its maximum and one on slot 8 sets it to zero, both
        // leaving the menu open; slot 6 sets vibrate and closes it.
        buttons.get(7).performLongClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        buttons.get(8).performLongClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotNull(menu());
        buttons.get(6).performLongClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        idle(1000);
        assertNull(menu());
        // Long presses on slots 0 to 5 each open a settings screen; slots 4 and 5 both open
        // display settings.
        String[] opened = {Settings.ACTION_ACCESSIBILITY_SETTINGS, Settings.ACTION_SETTINGS, Settings.ACTION_WIFI_SETTINGS,
                Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS};
        for (int slot = 0; slot < opened.length; slot++) {
            buttons.get(slot).performLongClick();
            assertEquals("slot " + slot, opened[slot], nextActivity(app));
        }
    }

    @Test
    public void tapsOpenWhatTheActionsSay() {
        setList("list_main", "1000,1002,1015,1016,1019,1020,1021,1025,1023");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 makes each step visible: one raise gives 6, then two lowers give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        start();
        tap();
        List<SubActionButton> buttons = buttons();
        buttons.get(2).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        buttons.get(3).performClick();
        buttons.get(3).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        buttons.get(0).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Null entries are skipped: slot 0 goes home and is checked above, and slots 2 and 3 are
        // the volume buttons.
        String[] opened = {null, DeviceAdminActivity.class.getName(), null, null, Settings.ACTION_ACCESSIBILITY_SETTINGS,
                AllAppActivity.class.getName(), ScreenShotActivity.class.getName(), Settings.ACTION_DATA_ROAMING_SETTINGS,
                Settings.ACTION_ACCESSIBILITY_SETTINGS};
        for (int slot = 1; slot < 9; slot++) {
            if (opened[slot] == null) continue;
            buttons.get(slot).performClick();
            assertEquals("slot " + slot, opened[slot], nextActivity(app));
        }

        // Sound opens the sound settings and closes the menu, from its button and from a gesture.
        setList("list_main", "1024,1000,1002,1015,1016,1019,1020,1021,1025");
        // The start is delivered to the running service, which must pick up the new list.
        start();
        tap();
        button(0).performClick();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, nextActivity(app));
        idle(1000);
        assertNull(menu());
        // The single-tap gesture is set to the id that slot 0 held above, so a plain tap opens
        // sound settings.
        PreferenceHelper.getInstance(app).putInt("one_click", 1024);
        start();
        tap();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, nextActivity(app));
    }

    /** Installs an app with a launcher activity. */
    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        // Package, label and icon, so the app lists have something to show.
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF00FF00));
        // A MAIN/LAUNCHER activity is what makes the package count as launchable.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            // The shadow's checked exception becomes a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAddSlotTakesAnAppThatLaunchesUntilALongPressEmptiesIt() {
        install("com.example.notes", "Notes");
        start();
        tap();
        // Slot 6 opens favorites, where slot 1 is an empty add slot.
        button(6).performClick();
        idle(1000);
        button(1).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        AllAppActivity picker = Robolectric.buildActivity(AllAppActivity.class, pick).setup().get();
        // The picker loads apps in background work, which must finish before the grid has items.
        RunningApps.finishTasks();
        android.widget.GridView grid = picker.findViewById(R.id.app_app_gv_icon);
        // Picking the first app makes the picker start the service with that choice, delivered
        // here to the running instance.
        grid.performItemClick(null, 0, 0);
        start(shadowOf(picker).getNextStartedService());
        // The app takes slot 1 in the saved favorites, and the other slots keep their ids.
        String saved = "1011,com.example.notes,1013,1013,1013,1013,1013,1013,1013";
        assertEquals(saved, PreferenceHelper.getInstance(app).getString("list_favor", null));

        // The favorites menu shows the app, also after the service restarts.
        menu().performClick();
        idle(1000);
        // Destroying the service and clearing the controller forces a new one, so the choice has
        // to be read back from preferences.
        controller.destroy();
        controller = null;
        start();
        tap();
        button(6).performClick();
        idle(1000);
        assertNotSame(QuickButtonItems.addButton.getIcon(), icon(1).getDrawable());
        button(1).performClick();
        // The filled slot now launches the app's package.
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        idle(1000);
        tap();
        button(6).performClick();
        idle(1000);
        // A long press empties the slot: the add icon comes back, and the saved entry becomes the
        // same id the other unused slots hold.
        button(1).performLongClick();
        assertSame(QuickButtonItems.addButton.getIcon(), icon(1).getDrawable());
        assertEquals(saved.replace("com.example.notes", "1013"), PreferenceHelper.getInstance(app).getString("list_favor", null));
    }

    @Test
    public void appsListsTheLauncherAppsAndLaunchesTheOneTapped() {
        install("com.example.notes", "Notes");
        install("com.example.maps", "Maps");
        setList("list_main", "1020,1000,1019,1022,1018,1002,1003,1009,1010");
        start();
        tap();
        button(0).performClick();
        AllAppActivity apps = Robolectric.buildActivity(AllAppActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        android.widget.GridView grid = apps.findViewById(R.id.app_app_gv_icon);
        // While the apps load, the grid's list changes only as its adapter tells the grid.
        RunningApps.background.runAll();
        // Equal counts at this point show the grid was told of every change made so far.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        // Finishing the tasks delivers the full list.
        RunningApps.finishTasks();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) labels.add(((AppEntry) grid.getItemAtPosition(i)).getLabel());
        assertTrue(labels.toString(), labels.contains("Notes") && labels.contains("Maps"));
        // Tapping an app in this list launches it directly, starts no service and closes the list.
        grid.performItemClick(null, labels.indexOf("Maps"), 0);
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(apps).getNextStartedService());
        assertTrue(apps.isFinishing());
    }
}
