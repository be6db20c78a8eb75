/*
 * A RadioButton that shows one of two tinted radio icons for its state, swapping the button
 * drawable inside setChecked so the icon follows the checked flag. Every constructor ends in
 * initDrawables, which loads and tints both icons and then forces the button to unchecked,
 * whatever state the super constructor applied.
 */
package com.obnomex.smart.quickball.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.obnomex.smart.quickball.R;

import unnamed.DrawableUtils;

public class ExtendRadioButton extends RadioButton {
    private Drawable checkedDrawable, uncheckedDrawable;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtendRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawables(context);
    }

    public ExtendRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    public ExtendRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ExtendRadioButton(Context context) {
        super(context);
        initDrawables(context);
    }

    private void initDrawables(Context context) {
        checkedDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_radio_button_checked_white_24dp);
        uncheckedDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_radio_button_unchecked_white_24dp);

        // Both icons get the same colour, so only the icon shape tells checked from unchecked.
        checkedDrawable.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.SRC_ATOP);
        uncheckedDrawable.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.SRC_ATOP);

        setButtonDrawable(checkedDrawable);
        setChecked(false);
    }

    /**
     * The icon is swapped before the super call, so it is in place when the state changes. Calls
     * that arrive before initDrawables pass a null drawable.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            setButtonDrawable(checkedDrawable);
        } else {
            setButtonDrawable(uncheckedDrawable);
        }

        super.setChecked(checked);
    }
}
