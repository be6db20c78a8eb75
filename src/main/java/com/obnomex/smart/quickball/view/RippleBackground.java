/*
 * A RelativeLayout that pulses concentric circles out from its center. init reads the rb_
 * attributes and adds rippleCount hidden circle views of one fixed size. It gives each circle
 * three endlessly repeating animators: scale from 1 to scaleFactor on both axes, and alpha from 1
 * to 0. All of them sit in one AnimatorSet, with start delays spaced delayStep apart.
 * startRippleAnimation shows the circles and starts the set only when it is not already running,
 * and detaching from the window cancels it and clears started.
 */
package com.obnomex.smart.quickball.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.obnomex.smart.quickball.R;

import java.util.ArrayList;


public class RippleBackground extends RelativeLayout {

    /**
     * An rb_type equal to this draws filled circles; any other value draws outlined rings of
     * strokeWidth.
     */
    private static final int DEFAULT_RIPPLE_STYLE = 0;

    private Paint paint;
    private int rippleColor;
    private float strokeWidth;
    private float rippleRadius;
    private int duration;
    private int rippleCount;
    private int delayStep;
    private float scaleFactor;
    private int rippleStyle;
    /**
     * Guards startRippleAnimation against starting the set twice; it is set on start and cleared
     * when the view detaches.
     */
    private boolean started = false;
    private LayoutParams layoutParams;
    private AnimatorSet animatorSet;

    private ArrayList<RippleView> ripples = new ArrayList<>();
    private ArrayList<Animator> animators;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor preview nothing is read or built, so no ripples show there.
        if (isInEditMode())
            return;

        // A null attribute set throws here; the defaults below only fill in single values missing
        // from a non-null set.
        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        rippleColor = typedArray.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.rippelColor));
        strokeWidth = typedArray.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
        rippleRadius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
        duration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        rippleCount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
        scaleFactor = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
        rippleStyle = typedArray.getInt(R.styleable.RippleBackground_rb_type, DEFAULT_RIPPLE_STYLE);
        typedArray.recycle();

        // Spreads the ripple starts evenly over one cycle. With the defaults of 3000 ms and 6
        // ripples, delayStep is 500 ms, so the ripples start at 0, 500, and so on up to 2500 ms.
        // rb_rippleAmount must be at least 1, since it is the divisor.
        delayStep = duration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);

        // Filled circles need no stroke, so strokeWidth is zeroed here, which also drops it from
        // the view size and the draw radius below.
        if (rippleStyle == DEFAULT_RIPPLE_STYLE) {
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(rippleColor);

        // Every ripple view is a square of side 2 * (rippleRadius + strokeWidth). For example, a
        // 64 px radius and a 4 px stroke give 136 px.
        layoutParams = new LayoutParams((int) (2 * (rippleRadius + strokeWidth)), (int) (2 * (rippleRadius + strokeWidth)));
        // Scaling uses the view's default pivot, its center, so centering makes every ripple grow
        // out from the middle of this layout.
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        // An interpolator set on an AnimatorSet is passed to every child animator, so each scale
        // and fade eases in and out.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animators = new ArrayList<>();

        for (int i = 0; i < rippleCount; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, layoutParams);
            ripples.add(rippleView);

            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX",
                    1.0f, scaleFactor);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // The start delay applies only before the first run. After that each animator restarts
            // at once, so the stagger stays as a fixed phase offset between ripples.
            scaleXAnimator.setStartDelay(i * delayStep);
            scaleXAnimator.setDuration(duration);
            animators.add(scaleXAnimator);

            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY",
                    1.0f, scaleFactor);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * delayStep);
            scaleYAnimator.setDuration(duration);
            animators.add(scaleYAnimator);

            // The fade runs over the same duration as the scale, so each ripple vanishes just as
            // it reaches full size.
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha",
                    1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * delayStep);
            alphaAnimator.setDuration(duration);
            animators.add(alphaAnimator);
        }

        animatorSet.playTogether(animators);
    }

    public void startRippleAnimation() {
        if (!isStarted()) {
            for (RippleView rippleView : ripples) {
                // Ripples are created invisible, so nothing shows until this start.
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            started = true;
        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ripples repeat forever, so they stop with the view; a later start runs them again.
        if (isStarted()) {
            animatorSet.cancel();
            started = false;
        }
        super.onDetachedFromWindow();
    }

    class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Takes the shorter side, so the circle fits the square view. For example, a 136 px
            // view with a 4 px stroke gives radius 68 and a circle of radius 64, which is
            // rippleRadius again.
            int radius = (Math.min(getWidth(), getHeight())) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }
}
