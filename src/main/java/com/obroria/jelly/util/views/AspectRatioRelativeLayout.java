/*
 * Makes a RelativeLayout's height its measured width divided by a ratio set in XML, ignoring the
 * height the parent offered.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.jelly.plus.R;

/**
 * A layout whose height follows its width by a fixed aspect ratio.
 */

public class AspectRatioRelativeLayout extends RelativeLayout {
	private float aspectRatio = 1f;

	public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioView);
		if(a != null) {
			// Defaults to 1, a square, when the attribute is absent.
			aspectRatio = a.getFloat(0, 1f);
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a width of 600 px with a ratio of 1.5 gives an exact height of 400. The int
		// cast drops any fraction.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				(int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio),
				MeasureSpec.EXACTLY));
	}
}
