/*
 * An ImageView that, after normal measuring, sets its height equal to its measured width, so it is
 * square whatever height the parent offered.
 */
package com.obnomex.smart.quickball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewWidth extends ImageView {

    public SquareImageViewWidth(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SquareImageViewWidth(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
