/*
 * A LinearLayout that, after normal measuring, keeps its height and sets its width to 1.05 times
 * that, truncated. For example, a height of 200 gives a width of 210.
 */
package com.obnomex.smart.quickball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayoutLand extends LinearLayout {

	public SquareLinearLayoutLand(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public SquareLinearLayoutLand(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = getMeasuredHeight();
		setMeasuredDimension((int) (height*1.05), height);
	}
}
