/*
 * Fills its bounds with a bitmap drawn through a shader whose matrix stretches the bitmap to the
 * view's size, and the matrix is refreshed on each size change. Subclasses can override drawMask
 * to paint another shape with the same shader paint. A null bitmap drops the paint, so nothing is
 * drawn.
 */
package com.obroria.jelly.util.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class BitmapMaskView extends View {

    protected Paint paint;
    private Bitmap bitmap;

    public BitmapMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            paint = null;
        } else {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            updateShaderMatrix();
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void updateShaderMatrix() {
        // Skipped while the view has no size yet; onSizeChanged calls it again once layout assigns
        // one.
        if (paint != null && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            Matrix matrix = new Matrix();
            // E.g. a 50x100 bitmap in a 400x800 view is scaled by 8 on both axes.
            matrix.setScale(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            paint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaderMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint != null) {
            drawMask(canvas, paint);
        }
    }

    protected void drawMask(Canvas canvas, Paint paint) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
