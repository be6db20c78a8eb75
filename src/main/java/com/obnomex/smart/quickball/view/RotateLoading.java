/*
 * A loading spinner drawn by hand. Two arcs kept 180 degrees apart turn 10 degrees per frame while
 * their sweep grows from 10 to 160 degrees and shrinks back, with a faint shadow copy drawn offset
 * behind them. No animator drives the spin: each onDraw advances the state and calls invalidate to
 * ask for the next frame. init sets up the paint from attributes or defaults and calls start,
 * which plays a 300 ms scale-in and turns spinning on. onSizeChanged builds both arc rectangles
 * and resets the sweep.
 */
package com.obnomex.smart.quickball.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obnomex.smart.quickball.R;


public class RotateLoading extends View {
    private Paint paint;
    private float sweepAngle;
    /**
     * Starts 180 degrees after firstArcAngle; both advance by the same step, so the two arcs stay
     * opposite.
     */
    private int secondArcAngle = 190;
    private boolean increasing = true;
    private boolean spinning = false;
    private RectF arcRect;
    private int firstArcAngle = 10;
    private RectF offsetRect;
    private int strokeWidth;
    private int color;
    private int offset;

    public RotateLoading(Context context) {
        super(context);
        init(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Defaults for views made in code, where attributeSet is null.
        color = 0xffdfe4ea;
        strokeWidth = dpToPx(context, 6);
        offset = dpToPx(getContext(), 0);

        if (attributeSet != null) {
            TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.RotateLoading);
            color = attrs.getColor(R.styleable.RotateLoading_loading_color, 0xffdfe4ea);
            strokeWidth = attrs.getDimensionPixelSize(R.styleable.RotateLoading_loading_width,
                    dpToPx(context, 6));
            // Read as a plain integer, so the shadow offset is in pixels with no dp scaling.
            offset = attrs.getInt(R.styleable.RotateLoading_shadow_position, 0);
            attrs.recycle();
        }

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        sweepAngle = 10;

        // Inset by twice the stroke width on every side. For example, a 100 px view with a 12 px
        // stroke gives a rect from 24 to 76.
        arcRect = new RectF(
                strokeWidth * 2,
                strokeWidth * 2,
                w - strokeWidth * 2,
                h - strokeWidth * 2
        );

        // The same rect shifted right and down by offset, used for the shadow.
        offsetRect = new RectF(
                strokeWidth * 2 + offset,
                strokeWidth * 2 + offset,
                w - strokeWidth * 2 + offset,
                h - strokeWidth * 2 + offset
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinning) {
            // The shadow arcs are drawn first in translucent black so the main arcs cover them,
            // and the paint colour is restored before drawing those.
            paint.setColor(Color.parseColor("#1a000000"));
            canvas.drawArc(offsetRect, firstArcAngle, sweepAngle, false, paint);
            canvas.drawArc(offsetRect, secondArcAngle, sweepAngle, false, paint);

            paint.setColor(color);
            canvas.drawArc(arcRect, firstArcAngle, sweepAngle, false, paint);
            canvas.drawArc(arcRect, secondArcAngle, sweepAngle, false, paint);
            firstArcAngle += 10;
            secondArcAngle += 10;
            // Keeps both angles between 1 and 360 so they never grow without bound.
            if (firstArcAngle > 360) {
                firstArcAngle -= 360;
            }
            if (secondArcAngle > 360) {
                secondArcAngle -= 360;
            }

            // Growing steps 2.5 degrees per frame and shrinking steps 5, so going from 10 to 160
            // takes 60 frames and coming back takes 30. Both step sizes land exactly on 160 and
            // 10, which the equality check below relies on.
            if (increasing) {
                if (sweepAngle < 160) {
                    sweepAngle += 2.5;

                    invalidate();
                }
            } else {
                if (sweepAngle > 10) {
                    sweepAngle -= 5;

                    invalidate();
                }
            }


            // At either end no step was taken above, so the direction flips here and this
            // invalidate keeps the frame loop going.
            if (sweepAngle == 160 || sweepAngle == 10) {
                increasing = !increasing;
                invalidate();
            }
        }
    }

    /**
     * Setting spinning and invalidating begins the onDraw loop; calling start again replays the
     * scale-in.
     */
    public void start() {
        startScaleAnimation();
        spinning = true;
        invalidate();
    }

    private void startScaleAnimation() {
        // Grows the whole view from nothing to full size about its pivot.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
        scaleX.setDuration(300);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setDuration(300);
        scaleY.setInterpolator(new LinearInterpolator());

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.start();
    }


    /**
     * Converts by display density and truncates. For example, 6 dp at density 2.0 gives 12 px.
     */
    public int dpToPx(Context context, float dpValue) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    }
}
