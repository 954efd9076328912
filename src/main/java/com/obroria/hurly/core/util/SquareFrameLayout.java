/*
 * A FrameLayout that measures its height with the same spec as its width, so an exact width yields
 * a square.
 */
package com.obroria.hurly.core.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored. For example, an exact 300px width spec gives
		// 300x300.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
