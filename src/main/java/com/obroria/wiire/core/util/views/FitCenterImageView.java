/*
 * An ImageView that, when it shows a bitmap, sets its height from its measured width, so the
 * bitmap spans the full width at its own aspect ratio. It passes each size change to an optional
 * MeasureListener.
 */
package com.obroria.wiire.core.util.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitCenterImageView extends ImageView {
    private MeasureListener sizeListener;

    public FitCenterImageView(Context context) {
        super(context);
    }

    public FitCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap != null) {
                int width = getMeasuredWidth();
                // Example: an 800x600 bitmap at width 400 gives 600*400/800 = 300. Integer
                // division rounds down, and the parent's height limit is not applied.
                setMeasuredDimension(width, bitmap.getHeight() * width / bitmap.getWidth());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after the new size is set, with the new width and height.
        if (sizeListener != null) {
            sizeListener.onViewMeasured(this, w, h);
        }
    }

    public void setOnSizeChangedListener(MeasureListener listener) {
        this.sizeListener = listener;
    }
}
