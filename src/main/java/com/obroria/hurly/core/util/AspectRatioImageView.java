/*
 * Image view whose height follows its width divided by an aspect ratio, and which reports size
 * changes to a listener until it is detached.
 */
package com.obroria.hurly.core.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView implements SizeInformer {
	float		aspectRatio	= 2.0f;
	SizeListener sizeListener;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the default ratio 2.0, a 600 px width spec gives an exact 300 px height. A ratio of
		// zero or less keeps the parent's height spec.
		super.onMeasure(widthMeasureSpec, aspectRatio > 0 ? MeasureSpec.makeMeasureSpec((int) ((MeasureSpec.getSize(widthMeasureSpec)) / aspectRatio), MeasureSpec.EXACTLY) : heightMeasureSpec);
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null)
			sizeListener.onSizeChanged(this, w, h);
	}

	@Override public void setSizeInformerListener(SizeListener listener) {
		this.sizeListener = listener;
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After reattaching, the view reports nothing until a listener is set again.
		sizeListener = null;
	}
}
