package com.obnomex.smart.quickball;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;

import com.obnomex.smart.quickball.service.EasyTouchService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.ChatHeadView;
import unnamed.PreferenceHelper;
import unnamed.SubActionButton;

import static org.robolectric.Shadows.shadowOf;

/** The ball as the tests see it: its service, its overlay windows and taps on it. */
public final class Ball {
    /**
     * Each test has a new app, but PreferenceHelper's instance is static and the app took it, bound
     * to the last test's preferences, before the test began: drop it and let the app start again.
     */
    public static void newInstall() {
        // A null instance makes the next getInstance build a new helper on this test's
        // preferences.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
        // onCreate runs again so the app takes the new helper.
        RuntimeEnvironment.getApplication().onCreate();
        // Every test starts with the overlay permission granted. Tests that need it denied turn it
        // off afterwards.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Starts the service with the intent a screen sent, as Android does. */
    public static ServiceController<EasyTouchService> start(Intent intent) {
        // create() runs first, then the start command, in the same order Android uses.
        return deliver(Robolectric.buildService(EasyTouchService.class, intent).create(), intent);
    }

    /** A start command to the running service. */
    public static ServiceController<EasyTouchService> deliver(ServiceController<EasyTouchService> service, Intent intent) {
        // Every delivery uses flags 0 and start id 1.
        service.withIntent(intent).startCommand(0, 1);
        // Runs the work the command posted, such as adding or redrawing the ball's window.
        idle(100);
        return service;
    }

    public static List<View> windows() {
        // Root views of every window in the process, including activities' decor views.
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    public static ChatHeadView ball() {
        for (View view : windows()) {
            if (view instanceof ChatHeadView) return (ChatHeadView) view;
        }
        // null when the ball has no window, for example after the service is destroyed.
        return null;
    }

    /** A single tap, confirmed once the double-tap timeout has passed. */
    public static void tap() {
        View ball = ball();
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point 50 ms apart, so they read as a tap and not as a drag
        // or long press.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A tap counts as single only once the double-tap timeout has passed, so the wait is that
        // timeout plus 10 ms.
        idle(ViewConfiguration.getDoubleTapTimeout() + 10);
    }

    /** The open menu's window, which holds its nine buttons in their order; null when closed. */
    public static ViewGroup menu() {
        for (View view : windows()) {
            // The menu window is found because its first child is a SubActionButton.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof SubActionButton) return (ViewGroup) view;
        }
        return null;
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
