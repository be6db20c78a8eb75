package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obnomex.smart.quickball.EasyTouchApplication;

import java.util.ArrayList;

/**
 * The buttons around the ball, on an arc from the start angle to the end angle (0 is to the
 * right, 90 down). The arc turns by the menu angle, and by half a turn when the ball sits on the
 * right half of the screen; every button is kept on the screen. The open menu is a full-screen
 * overlay window: a tap beside the buttons closes it.
 */
public class CircleMenu {
    public interface CircleMenuListener {
        void onMenuOpened(CircleMenu menu);

        /**
         * alwaysRender is the value passed to close. The overlay is already removed when this is
         * called.
         */
        void onMenuClosed(CircleMenu menu, boolean alwaysRender);
    }

    private static class Item {
        View view;
        int width, height;
    }

    /**
     * Milliseconds of the open and close animations per step of the animation speed setting.
     */
    private static final int ANIM_STEP_MS = 150;
    private Context context;
    private WindowManager windowManager;
    private View anchor;
    private int radius, startAngle, endAngle, menuAngle;
    private boolean animated;
    private ArrayList<Item> items;
    private FrameLayout overlay;
    private CircleMenuListener listener;
    private boolean open, animating;

    private CircleMenu(CircleMenuBuilder builder) {
        context = builder.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        anchor = builder.anchor;
        radius = builder.radius;
        startAngle = builder.startAngle;
        endAngle = builder.endAngle;
        animated = builder.animated;
        items = builder.items;
        overlay = new FrameLayout(context);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that no button takes closes the menu, animated, with alwaysRender true.
                close(true, true);
            }
        });
        for (Item item : items) {
            // Buttons are added to the overlay once here; open only moves their margins.
            overlay.addView(item.view, new FrameLayout.LayoutParams(item.width, item.height));
        }
    }

    public void setMenuAngle(int menuAngle) {
        this.menuAngle = menuAngle;
    }

    public void setStateChangeListener(CircleMenuListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void open(boolean animated, boolean alwaysRender) {
        // Opening an open menu does nothing, as does closing a closed one.
        if (open) return;
        open = true;
        int centerX = anchorCenterX();
        int centerY = anchorCenterY();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The arc turns away from the nearer side edge. For example, with the ball's centre at x
        // 900 on a 1080-wide screen, menuAngle 0 and start 0, the first button lands at 180, to
        // the ball's left.
        int turn = menuAngle + (centerX > dm.widthPixels / 2 ? 180 : 0);
        int n = items.size();
        // A whole circle has as many gaps as buttons, an arc one fewer.
        float step = (float) (endAngle - startAngle) / (Math.abs(endAngle - startAngle) >= 360 || n < 2 ? n : n - 1);
        for (int i = 0; i < n; i++) {
            Item item = items.get(i);
            double angle = Math.toRadians(startAngle + turn + step * i);
            // The casts truncate; subtracting half the size centres the button on its point of the
            // circle.
            int x = (int) (centerX + radius * Math.cos(angle)) - item.width / 2;
            int y = (int) (centerY + radius * Math.sin(angle)) - item.height / 2;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.view.getLayoutParams();
            // Clamping keeps the whole button on screen, so a clamped button no longer sits on the
            // circle.
            params.leftMargin = Math.max(0, Math.min(x, dm.widthPixels - item.width));
            params.topMargin = Math.max(0, Math.min(y, dm.heightPixels - item.height));
            item.view.setLayoutParams(params);
            // The buttons fly out from the ball's centre.
            item.view.setTranslationX(centerX - params.leftMargin - item.width / 2);
            item.view.setTranslationY(centerY - params.topMargin - item.height / 2);
            // Scale 0 keeps the buttons invisible until animateItems grows them.
            item.view.setScaleX(0);
            item.view.setScaleY(0);
        }
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                ChatHeadAnimator.overlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(overlay, overlayParams);
        animateItems(animated, true, null);
        // The listener is told at once, before the open animation ends.
        if (listener != null) listener.onMenuOpened(this);
    }

    /**
     * alwaysRender is handed on to the listener's onMenuClosed.
     */
    public void close(boolean animated, final boolean alwaysRender) {
        if (!open) return;
        // Cleared at once, so isOpen is false for the whole close animation while the overlay is
        // still shown.
        open = false;
        animateItems(animated, false, new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(overlay);
                if (listener != null) listener.onMenuClosed(CircleMenu.this, alwaysRender);
            }
        });
    }

    /**
     * Moves the buttons out to their places or back into the ball, then runs endAction. Without
     * animation they jump there at once.
     */
    private void animateItems(boolean animated, boolean out, final Runnable endAction) {
        // Both the builder's setting and this call's flag must allow animation.
        long duration = this.animated && animated ? getAnimDuration() : 0;
        animating = duration > 0;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.view.getLayoutParams();
            // Closing aims at the ball's current centre, which differs from the opening point if
            // the ball was moved.
            float toX = out ? 0 : anchorCenterX() - params.leftMargin - item.width / 2;
            float toY = out ? 0 : anchorCenterY() - params.topMargin - item.height / 2;
            // Stops any animation still running on the button, so it cannot override the values
            // set below.
            item.view.animate().cancel();
            if (duration == 0) {
                item.view.setTranslationX(toX);
                item.view.setTranslationY(toY);
                item.view.setScaleX(out ? 1 : 0);
                item.view.setScaleY(out ? 1 : 0);
                continue;
            }
            // The start delay is reset because a view's property animator keeps its settings
            // between calls.
            item.view.animate().translationX(toX).translationY(toY).scaleX(out ? 1 : 0).scaleY(out ? 1 : 0)
                    .setDuration(duration).setStartDelay(0);
        }
        Runnable done = new Runnable() {
            @Override
            public void run() {
                animating = false;
                if (endAction != null) endAction.run();
            }
        };
        if (duration == 0) {
            done.run();
        } else {
            // done is timed by the same duration instead of by an end listener.
            overlay.postDelayed(done, duration);
        }
    }

    private int anchorCenterX() {
        // The ball's window position plus half its size; the ball must be laid out in a window
        // with WindowManager params.
        return ((WindowManager.LayoutParams) anchor.getLayoutParams()).x + anchor.getWidth() / 2;
    }

    private int anchorCenterY() {
        return ((WindowManager.LayoutParams) anchor.getLayoutParams()).y + anchor.getHeight() / 2;
    }

    /**
     * The display settings store speed 1 (quick) to 3 (smooth); before any is stored, 2.
     */
    private long getAnimDuration() {
        int speed = ((EasyTouchApplication) context.getApplicationContext()).getAnimSpeed();
        // For example, speed 3 gives 450 ms; an unset speed gives 300 ms.
        return (speed == -1 ? 2 : speed) * ANIM_STEP_MS;
    }

    public static class CircleMenuBuilder {
        private Context context;
        private View anchor;
        private int radius, startAngle, endAngle;
        private boolean animated;
        private ArrayList<Item> items = new ArrayList<>();

        /**
         * The menu is always shown as an overlay window over other apps, the only kind the
         * service uses, whatever systemOverlay says.
         */
        public CircleMenuBuilder(Context context, boolean systemOverlay) {
            this.context = context;
        }

        public CircleMenuBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public CircleMenuBuilder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public CircleMenuBuilder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public CircleMenuBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public CircleMenuBuilder attachTo(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public CircleMenuBuilder addSubActionView(View view, int width, int height) {
            Item item = new Item();
            item.view = view;
            item.width = width;
            item.height = height;
            items.add(item);
            return this;
        }

        public CircleMenu build() {
            return new CircleMenu(this);
        }
    }
}
