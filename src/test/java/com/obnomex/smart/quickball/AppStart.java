package com.obnomex.smart.quickball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.obnomex.smart.quickball.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does, turns the ball on as a user would and saves
 * target/main-screen.png and target/ball-menu.png. Not part of the test run: start it with
 * mvn test -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so the views and the click handlers are in place.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ball's switch asks for the overlay permission, which the user grants.
        activity.findViewById(R.id.main_cb_ball).performClick();
        // The click opened the permission screen for a result. Its intent is needed to send the
        // user's answer back.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The grant is in place before the result arrives, as it would be when the user returns.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // Robolectric only records the service start, so Ball.start runs the service.
        Ball.start(shadowOf(activity).getNextStartedService());
        // Runs one simulated second of posted work so the ball is laid out before the shot.
        Ball.idle(1000);
        save(activity.getWindow().getDecorView(), activity, "target/main-screen.png");

        // A tap on the ball opens its menu.
        Ball.tap();
        Ball.idle(1000);
        save(activity.getWindow().getDecorView(), activity, "target/ball-menu.png");
    }

    /**
     * Draws the screen's windows in their order: the activity, then the overlay windows over
     * other apps (the ball and its menu) at their places.
     */
    private static void save(View activityView, Activity activity, String path) throws Exception {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The bitmap covers the whole display, so an overlay at any x, y on screen falls inside
        // it.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so parts no window covers are not transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        activityView.draw(canvas);
        for (View view : Ball.windows()) {
            // The activity's decor view is also in the window list. It is skipped because it was
            // drawn above, and hidden windows are skipped too.
            if (view == activityView || view.getVisibility() != View.VISIBLE) continue;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // Only overlay windows are drawn. Windows of any other type are left out.
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                canvas.save();
                // params.x and params.y place the window. save and restore keep the shift from
                // carrying over to the next window.
                canvas.translate(params.x, params.y);
                view.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
