/*
 * Builds a clickable circle-menu button. The builder gathers the layout, background and content
 * view, then hands them all at once to the private constructor. Once a button is built, callers
 * change the icon's look by fading it or by setting its image level or layout. They can also lay a
 * spinner over it for a second.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnomex.smart.quickball.view.RotateLoading;

/**
 * One button of the circle menu: a background with an icon view inside.
 */
public class SubActionButton extends FrameLayout {
    /**
     * How long the spinner shows, in milliseconds.
     */
    private static final long PENDING_TIME = 1000;
    private View contentView;

    private SubActionButton(Context context, FrameLayout.LayoutParams layoutParams, Drawable background,
                            View contentView, FrameLayout.LayoutParams contentParams) {
        super(context);
        setLayoutParams(layoutParams);
        // Each button takes its own copy, so pressing one does not show on the others.
        setBackground(background.getConstantState().newDrawable(getResources()));
        // Clickable so the button takes the touch and shows its pressed state, and a tap on it is
        // not passed on to the menu overlay behind, whose click closes the menu.
        setClickable(true);
        this.contentView = contentView;
        addView(contentView, contentParams);
    }

    // An action that is off shows its icon faded.
    public void setChecked(boolean checked) {
        contentView.setAlpha(checked ? 1f : 0.4f);
    }

    public void setImageLevel(int level) {
        ((ImageView) contentView).setImageLevel(level);
    }

    public void setContentLayoutParams(FrameLayout.LayoutParams params) {
        contentView.setLayoutParams(params);
    }

    /**
     * Shows a spinner over the icon for a moment while the action works.
     */
    public void showPending() {
        // Each call adds a new spinner, so two quick calls stack two spinners, each removed by its
        // own timer.
        final RotateLoading loading = new RotateLoading(getContext());
        // Added after the icon, so it draws above it.
        addView(loading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(loading);
            }
        }, PENDING_TIME);
    }

    public static class SubActionButtonBuilder {
        private Context context;
        private FrameLayout.LayoutParams layoutParams;
        private Drawable backgroundDrawable;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public SubActionButtonBuilder(Context context) {
            this.context = context;
        }

        public SubActionButtonBuilder setLayoutParams(FrameLayout.LayoutParams params) {
            layoutParams = params;
            return this;
        }

        public SubActionButtonBuilder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public SubActionButtonBuilder setContentView(View contentView, FrameLayout.LayoutParams params) {
            this.contentView = contentView;
            contentParams = params;
            return this;
        }

        public SubActionButton build() {
            // Fields left unset stay null; the constructor fails without a background or a content
            // view.
            return new SubActionButton(context, layoutParams, backgroundDrawable, contentView, contentParams);
        }
    }
}
