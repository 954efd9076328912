/*
 * Forces the pager's height to be its width divided by a ratio read from XML, discarding whatever
 * height the parent offered.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

import com.obroria.jelly.plus.R;

/**
 * A {@link ViewPager} whose height follows its width by a fixed aspect ratio.
 */

public class AspectRatioViewPager extends ViewPager {
	private float aspectRatio = 1f;

	public AspectRatioViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioView);
		if(a != null) {
			// Falls back to 1 when unset, which gives a square pager.
			aspectRatio = a.getFloat(0, 1f);
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A width of 720 px with a ratio of 2 yields a height of exactly 360 px. The cast
		// truncates any fractional pixel.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				(int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio),
				MeasureSpec.EXACTLY));
	}
}
