/*
 * Moves an overlay window with the finger and turns taps into listener calls. Each touch event
 * goes first to a GestureDetector, which reports confirmed single taps, double taps and long
 * presses. It then goes to the drag code, which compares the finger's raw screen position with
 * where it went down and shifts the window's layout position by the same amount. The cast in
 * onTouchEvent means the view must sit in a window added with WindowManager.LayoutParams.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The floating ball. Dragging moves its window; a tap, a double tap and a long press go to the
 * listeners.
 */
public class ChatHeadView extends FrameLayout {
    public interface LongPressListener {
        void onLongPress(ChatHeadView view);
    }

    private ChatHeadClickListener clickListener;
    private LongPressListener longPressListener;
    private GestureDetector gestureDetector;
    /**
     * Pixels the finger may move before a drag starts; it is compared squared, so no square root
     * is needed.
     */
    private int touchSlop;
    /**
     * Raw screen coordinates are used because the view itself moves while dragging, so coordinates
     * relative to the view would shift under the finger.
     */
    private float downRawX, downRawY;
    private int downX, downY;
    /**
     * Once set, this stays true until the next down, so the window keeps following the finger even
     * if it comes back inside the slop.
     */
    private boolean dragging;

    public ChatHeadView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) clickListener.onSingleClick(ChatHeadView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (clickListener != null) clickListener.onDoubleClick(ChatHeadView.this);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) longPressListener.onLongPress(ChatHeadView.this);
            }
        });
    }

    public void setOnClickListener(ChatHeadClickListener listener) {
        clickListener = listener;
    }

    public void setOnLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * The gesture detector drops the tap and the long press by itself once the finger moves past
     * the touch slop, which is where the drag begins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the drag code so the detector sees every event, including the moves that
        // cancel a tap.
        gestureDetector.onTouchEvent(event);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            // The window position at the down is the base that each move's offset is added to.
            downX = params.x;
            downY = params.y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (event.getRawX() - downRawX);
            int dy = (int) (event.getRawY() - downRawY);
            // With a slop of 8 px, a move of dx 6 and dy 6 gives 72, which is over 64, so the drag
            // starts; dx 5 and dy 5 gives 50, which is not.
            if (dragging || dx * dx + dy * dy > touchSlop * touchSlop) {
                dragging = true;
                // The position is the start plus the total offset, not a step per event, so the
                // int truncation does not build up.
                params.x = downX + dx;
                params.y = downY + dy;
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
            }
        }
        // Returning true for every event keeps the following moves and the up coming to this view.
        return true;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * The ball's side in dp and its opacity.
     */
    public void setSizeAndScale(int size, float alpha) {
        // Converts dp to pixels for the screen's density, e.g. 48 dp at density 2.0 gives 96 px;
        // the view must already have a child.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(px, px));
        setAlpha(alpha);
    }

    /**
     * The ball takes its own copy, since one drawable cannot serve views of different sizes.
     */
    public void setSettingButtonBackground(Drawable background) {
        setBackground(background.getConstantState().newDrawable(getResources()));
    }

    public void hideChatHead() {
        setVisibility(View.GONE);
    }
}
