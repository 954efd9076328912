/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle inset by a margin, with the
 * radius and margin also forming its cache key.
 */
package com.obroria.jelly.games;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The clamped shader paints source pixels only inside the rounded rectangle, so the margin
        // band and the cut corners stay transparent in the ARGB_8888 output; for a 100x80 source
        // with margin 4 the rectangle spans 4..96 by 4..76.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
        // Picasso expects the source to be recycled when a different bitmap is returned, as it is
        // here.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // For radius 8 and margin 2 this gives "rounded_corners8_2", so each parameter pair is
        // cached separately.
        return "rounded_corners" + radius + "_" + margin;
    }
}
