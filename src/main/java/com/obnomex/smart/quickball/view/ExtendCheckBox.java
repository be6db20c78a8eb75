/*
 * A CheckBox that shows one of two tinted icons for its state, swapping the button drawable inside
 * setChecked so the icon follows the checked flag. Every constructor ends in initDrawables, which
 * loads and tints both icons and then forces the box to unchecked, whatever state the super
 * constructor applied.
 */
package com.obnomex.smart.quickball.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.obnomex.smart.quickball.R;

import unnamed.DrawableUtils;

public class ExtendCheckBox extends CheckBox {
    private Drawable checkedDrawable, uncheckedDrawable;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtendCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawables(context);
    }

    public ExtendCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    public ExtendCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ExtendCheckBox(Context context) {
        super(context);
        initDrawables(context);
    }

    private void initDrawables(Context context) {
        checkedDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_check_box_white_24dp);
        uncheckedDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_check_box_outline_blank_white_24dp);

        // SRC_ATOP keeps each icon's shape and transparency but replaces its colour, so the two
        // icons take the checked and unchecked colours.
        checkedDrawable.setColorFilter(getResources().getColor(R.color.check_box_color_checked), PorterDuff.Mode.SRC_ATOP);
        uncheckedDrawable.setColorFilter(getResources().getColor(R.color.check_box_color), PorterDuff.Mode.SRC_ATOP);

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
