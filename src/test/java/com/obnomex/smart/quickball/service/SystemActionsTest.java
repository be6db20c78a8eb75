/*
 * Robolectric tests that drive EasyTouchService through its menu buttons and touch gestures and
 * check the system actions that follow: locking through device admin, global actions through the
 * accessibility service, opening the camera, and taking a screenshot through media projection.
 * Within one test, the `service` controller is shared by every `start` call, so later calls reach
 * the same running service. `setUp` resets static state before each test. The screenshot test
 * works on ScreenShotActivity directly and hands it a fake projection built by `captureAllowed`.
 */
package com.obnomex.smart.quickball.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IInterface;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;

import com.obnomex.smart.quickball.Ball;
import com.obnomex.smart.quickball.activity.DeviceAdminActivity;
import com.obnomex.smart.quickball.activity.ScreenShotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import unnamed.PreferenceHelper;

import static com.obnomex.smart.quickball.Ball.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemActionsTest {
    /**
     * System services, Settings.Secure and the started-activity queue are all read through this
     * one application, so the assertions see what the service did.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Ball.newInstall();
        // A connection left in this static field by an earlier test would otherwise route global
        // actions before this test connects its own service.
        NavigationService.instance = null;
    }

    /**
     * Null until the first `start`. After that, each start command goes to the same service
     * instead of creating a second one.
     */
    private ServiceController<EasyTouchService> service;

    /** Starts the service, or gives the running one a start command, with this main list. */
    private EasyTouchService start(String mainList) {
        // The main list is a comma-separated string of action codes. Their order decides which
        // action each button slot holds.
        PreferenceHelper.getInstance(app).putString("list_main", mainList);
        Intent intent = new Intent(app, EasyTouchService.class).setAction(EasyTouchServiceTest.START);
        service = service == null ? Ball.start(intent) : Ball.deliver(service, intent);
        return service.get();
    }

    @Test
    public void lockLocksAtOnceWithTheAdminAndOtherwiseAsksForIt() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, EasyTouchDeviceAdminReceiver.class);
        start("1002,1000,1019,1022,1018,1001,1003,1009,1010");
        tap();
        EasyTouchServiceTest.button(0).performClick();
        // No admin is active yet, so clicking slot 0 must leave the keyguard unlocked and launch
        // DeviceAdminActivity instead.
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAdminActivity.class.getName(), ask.getComponent().getClassName());

        // OK asks for this app's admin; any answer starts the service.
        DeviceAdminActivity activity = Robolectric.buildActivity(DeviceAdminActivity.class, ask).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ball.idle(0);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The positive answer must ask the system to add this app's own receiver as device admin.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The admin is activated in the shadow before the result returns, as if the user had
        // granted it.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(EasyTouchServiceTest.START, shadowOf(activity).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());

        // A second activity is built from the same intent to check that refusing also restarts the
        // service and finishes.
        activity = Robolectric.buildActivity(DeviceAdminActivity.class, ask).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ball.idle(0);
        assertEquals(EasyTouchServiceTest.START, shadowOf(activity).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());

        // With the admin active, the lock gesture locks the screen at once.
        PreferenceHelper.getInstance(app).putInt("one_click", 1002);
        // The start command reaches the running service again, so it rereads its preferences.
        start("1002,1000,1019,1022,1018,1001,1003,1009,1010");
        tap();
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    private void setAccessibility(int enabled, String services) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, enabled);
        // The enabled-services value is a colon-separated list of package/class entries.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
    }

    @Test
    public void globalActionsGoThroughTheAccessibilityServiceOnlyWhenItIsOn() {
        String navigation = app.getPackageName() + "/" + NavigationService.class.getName();
        // Another service is listed first, so the lookup has to look past the first entry.
        setAccessibility(1, "com.other/.Reader:" + navigation);
        NavigationService navigationService = Robolectric.buildService(NavigationService.class).create().get();
        // Robolectric does not bind accessibility services, so the connection callback is called
        // by reflection.
        ReflectionHelpers.callInstanceMethod(navigationService, "onServiceConnected");
        start("1022,1019,1018,1023,1000,1001,1003,1009,1010");
        tap();
        for (int slot = 0; slot < 4; slot++) EasyTouchServiceTest.button(slot).performClick();
        // The first four codes in the list, clicked in slot order, must yield back, recents,
        // notifications and power dialog, in that order.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG),
                shadowOf(navigationService).getGlobalActionsPerformed());
        // When the actions go through the accessibility service, nothing falls back to opening an
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        setAccessibility(0, navigation);
        Ball.idle(1000);
        tap();
        EasyTouchServiceTest.button(0).performClick();
        // Once the master switch is off, the click adds no fifth action even though the entry is
        // still listed. Instead it opens accessibility settings and shows a toast.
        assertEquals(4, shadowOf(navigationService).getGlobalActionsPerformed().size());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("Turn on accessibility for Assistive Touch  to use this function", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyThisAppsExactAccessibilityEntryCounts() {
        EasyTouchService service = start("1022,1019,1018,1023,1000,1001,1003,1009,1010");
        String navigation = app.getPackageName() + "/" + NavigationService.class.getName();
        // An upper-cased entry still counts, so the match ignores case.
        setAccessibility(1, navigation.toUpperCase());
        assertTrue(service.isAccessibilityEnabled());
        // The short ".service.NavigationService" form does not match, and neither does the right
        // class under another package.
        setAccessibility(1, app.getPackageName() + "/.service.NavigationService:com.other/" + NavigationService.class.getName());
        assertFalse(service.isAccessibilityEnabled());
        // A flag of 0 overrides an otherwise exact entry.
        setAccessibility(0, navigation);
        assertFalse(service.isAccessibilityEnabled());
    }

    @Test
    public void cameraGestureOpensTheStillCamera() {
        PreferenceHelper.getInstance(app).putInt("long_press", 1028);
        start("1022,1019,1018,1023,1000,1001,1003,1009,1010");
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up. After a second of idle time this counts as a long
        // press, which runs the long_press action.
        Ball.ball().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Ball.idle(1000);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** What the system hands back when the user allows screen capture: a projection it serves. */
    private static Intent captureAllowed() {
        // Framework code turns this binder into a projection through queryLocalInterface, so it
        // gets the proxy back without any IPC.
        final Binder binder = new Binder() {
            final IInterface projection = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            // Inside the lambda, `this` is the enclosing Binder, so asBinder
                            // returns the binder that carried the extra.
                            case "asBinder": return this;
                            case "canProjectVideo": case "isValid": return true;
                            case "canProjectAudio": case "canProjectSecureVideo": return false;
                            // The requested virtual display flags are passed back unchanged.
                            case "applyVirtualDisplayFlags": return args[0];
                            case "getTaskId": return -1;
                            default: return null;
                        }
                    });

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        // The result intent carries the projection binder under this extra key.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotSavesThePngItWasAllowedToTakeAndARefusalJustCloses() {
        ScreenShotActivity refused = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        Intent ask = shadowOf(refused).getNextStartedActivityForResult().intent;
        // The activity must ask for capture with the system's own screen capture intent.
        assertEquals(((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent().getComponent(), ask.getComponent());
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        // A refusal just closes the activity and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, captureAllowed());
        // The screen's next frame arrives on the capture surface.
        Surface surface = ((ImageReader) ReflectionHelpers.getField(activity, "imageReader")).getSurface();
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.BLUE);
        surface.unlockCanvasAndPost(canvas);
        Ball.idle(0);
        assertTrue(activity.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast reads "Screenshot saved to " followed by a path, so cutting off that prefix
        // gives the file.
        File png = new File(toast.substring("Screenshot saved to ".length()));
        assertTrue(toast, png.getName().endsWith(".png") && png.length() > 0);
        // The PNG must land in the app's external Pictures directory.
        assertEquals(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), png.getParentFile());
    }
}
