/*
 * Picasso transformation that records a downloaded meme image's original size, both on the Meme
 * and in MemeRenderer's static cache keyed by image URL, then shrinks the bitmap so neither side
 * exceeds 1024 pixels while keeping its aspect ratio. MemeRenderer also calls computeScaledSize
 * directly to size a placeholder before any image arrives.
 */
package com.obroria.hurly.core.post.meme;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.squareup.picasso.Transformation;

public class MemeBitmapTransform implements Transformation {

    final MemeRenderer renderer;
    Meme meme;

    public MemeBitmapTransform(MemeRenderer memeRenderer, Meme meme) {
        this.renderer = memeRenderer;
        this.meme = meme;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // Remember the original size for later placeholders of the same image
        if (meme.imageUrl != null && !meme.imageUrl.isEmpty()) {
            MemeRenderer.cache.put(meme.imageUrl, new MemeSize(renderer, width, height));
        }

        meme.width = width;
        meme.height = height;

        if (width > 1024 || height > 1024) {

            Point resize = computeScaledSize(width, height);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, resize.x, resize.y, true);

            // createScaledBitmap can hand back the source itself, and recycling that would give
            // Picasso a recycled bitmap. Picasso expects the source to be recycled only when a
            // different bitmap is returned.
            if (scaledBitmap != source) {
                source.recycle();
            }

            return scaledBitmap;
        }
        return source;
    }

    /**
     * Example: 2048x1024 gives ratioX 2 and ratioY 1, so the result is 1024x512. A tie takes the
     * else branch, so 2048x2048 gives 1024x1024. The shorter side is truncated to an int.
     */
    public Point computeScaledSize(int width, int height) {
        int max = 1024;

        if (width > max || height > max) {
            float ratioX = width * 1f / max;
            float ratioY = height * 1f / max;
            if (ratioX > ratioY) {
                return new Point(max, (int) (height / ratioX));
            } else {
                return new Point((int) (width / ratioY), max);
            }
        } else {
            return new Point(width, height);
        }
    }

    @Override
    public String key() {
        // Picasso combines this key with the request URL in its cache key, so every instance of
        // this transform counts as the same transformation.
        return "meme";
    }
}
