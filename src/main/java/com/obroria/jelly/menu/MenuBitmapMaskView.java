/*
 * Masks a view with a shape whose right corners are rounded, narrowed by a fixed extra width. The
 * shape is rebuilt whenever the size changes, and drawMask paints it with the paint it is given.
 */
package com.obroria.jelly.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.blur.BitmapMaskView;

public class MenuBitmapMaskView extends BitmapMaskView {
  private Path path;

  public MenuBitmapMaskView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (getContext() != null) {
      // Corner radius is 10dp in pixels. For example, at density 2 this is 20px.
      final float rx = 10.0f * getContext().getResources().getDisplayMetrics().density;
      // For example, w=600 with a 100px extra gives a right edge at 500.
      final int modW = w - getContext().getResources().getDimensionPixelSize(R.dimen.menu_width_extra);

      path = new Path();
      path.moveTo(0, 0);
      path.lineTo(modW - rx, 0);
      // With rx=20 and modW=500, the arc uses rect (460,0,500,40) and sweeps from -90 to 0
      // degrees, forming the top-right corner.
      path.arcTo(new RectF(modW - rx * 2, 0, modW, rx * 2), -90, 90);
      path.lineTo(modW, h - rx);
      path.arcTo(new RectF(modW - rx * 2, h - rx * 2, modW, h), 0, 90);
      path.lineTo(0, h);
      path.close();
    }
  }

  @Override
  protected void drawMask(Canvas canvas, Paint paint) {
    // The path is null until the first size change, so nothing is drawn before layout.
    if (path != null) {
      canvas.drawPath(path, paint);
    }
  }
}
