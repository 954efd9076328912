/*
 * Caps the scroll view's height at 300 dp by rewriting the height spec before the normal measure
 * pass runs.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MinMaxHeightScrollView extends ScrollView {
	public MinMaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getContext().getResources().getDisplayMetrics().density;

		// Converts dp to pixels. At density 2, maxHeight is 600, so an offered 800 becomes 600
		// while keeping the parent's spec mode.
		int maxHeight = (int) (300 * density);
		int minHeight = (int) (0 * density);
		int myHeight = MeasureSpec.getSize(heightMeasureSpec);

		if(maxHeight < myHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
		} else if(minHeight > myHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.getMode(heightMeasureSpec));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
