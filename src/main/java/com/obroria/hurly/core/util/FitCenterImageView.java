/*
 * Image view that first measures normally, then resizes itself to the bitmap's proportions and
 * reports size changes to a listener. By default it keeps the measured width and derives the
 * height. With fitHeight set, it shrinks both sides to stay within the measured height.
 */
package com.obroria.hurly.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitCenterImageView extends ImageView implements SizeInformer {
	private SizeListener	sizeListener;
	private boolean			fitHeight;

	public FitCenterImageView(Context context) {
		super(context);
	}

	public FitCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitCenterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFitHeight(boolean fitHeight) {
		this.fitHeight = fitHeight;
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Only bitmap drawables are resized; any other drawable keeps the dimensions from the
		// normal measurement.
		if (getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			if (bitmap != null) {
				int bitmapwidth = bitmap.getWidth();
				int bitmapheight = bitmap.getHeight();

				float newwidth = width;
				// For a 1000x500 bitmap in a view 400 px wide, the height becomes 200. If
				// fitHeight is set and the view measured only 150 tall, the height becomes 150 and
				// the width 300.
				float newheight = bitmapheight * newwidth / bitmapwidth;

				if (fitHeight && newheight > height) {
					newheight = height;
					newwidth = bitmapwidth * newheight / bitmapheight;
				}

				setMeasuredDimension((int) newwidth, (int) newheight);
			}
		}
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null)
			sizeListener.onSizeChanged(this, w, h);
	}

	@Override public void setSizeInformerListener(SizeListener listener) {
		this.sizeListener = listener;
	}
}
