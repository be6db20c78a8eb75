package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts the ball on the screen as an overlay window and takes it off again. The ball keeps its
 * position between attaches.
 */
public class ChatHeadAnimator {
    public static class AnimationParams {
        /**
         * 1 is full size.
         */
        public float scale = 1;
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ChatHeadView chatHead;
    private float restAlpha = 1f;

    public ChatHeadAnimator(Context context, ServiceCallback callback) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                overlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts a third of the way down: 640 on a 1920-pixel-high screen.
        layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    /**
     * The window type for views drawn over other apps on this Android version.
     */
    @SuppressWarnings("deprecation")
    static int overlayWindowType() {
        // From Android 8.0 apps cannot use TYPE_PHONE for overlays; they must use
        // TYPE_APPLICATION_OVERLAY.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * The window manager throws an IllegalStateException when the ball is already attached.
     */
    public void attach(ChatHeadView view, AnimationParams params) {
        // Kept for detach and the alpha changes. Those methods need attach to have run first.
        chatHead = view;
        // The same layout params are used every time, which is how the position survives a detach.
        windowManager.addView(view, layoutParams);
        view.setVisibility(View.VISIBLE);
        view.setScale(params.scale);
    }

    /**
     * The window manager throws an IllegalArgumentException when the ball is not attached.
     */
    public void detach() {
        windowManager.removeView(chatHead);
    }

    // The ball is fully opaque while its menu is open.
    public void onMenuOpened() {
        // Pairs with onMenuClosed. Two opens in a row record 1 as the rest alpha.
        restAlpha = chatHead.getAlpha();
        chatHead.setAlpha(1f);
    }

    public void onMenuClosed() {
        chatHead.setAlpha(restAlpha);
    }
}
