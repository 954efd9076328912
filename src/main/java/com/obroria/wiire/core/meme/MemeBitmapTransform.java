/*
 * Picasso transformation that writes each loaded bitmap's size onto its meme and shrinks it,
 * keeping the aspect ratio, so neither side exceeds 1024 pixels. The renderer also calls fitSize
 * before loading to size the placeholder, so both follow one rule.
 */
package com.obroria.wiire.core.meme;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.squareup.picasso.Transformation;

public class MemeBitmapTransform implements Transformation {

    final MemeRenderer renderer;
    Meme meme;

    public MemeBitmapTransform(MemeRenderer renderer, Meme meme) {
        this.renderer = renderer;
        this.meme = meme;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // The size before scaling is stored, so later placeholders computed from it match the
        // scaled result.
        meme.width = width;
        meme.height = height;

        if (width > 1024 || height > 1024) {
            Point size = fitSize(width, height);
            Bitmap result = Bitmap.createScaledBitmap(source, size.x, size.y, true);
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            source = result;
        }
        return source;
    }

    // Scales the size down to fit within 1024x1024, keeping the aspect ratio
    public Point fitSize(int width, int height) {
        Point size;
        if (width > 1024 || height > 1024) {
            // Example: 2048x1536 gives scales 2 and 1.5, so the result is 1024x768; a tie takes
            // the second branch.
            float scaleX = width * 1f / 1024;
            float scaleY = height * 1f / 1024;
            if (scaleX > scaleY) {
                size = new Point(1024, (int) (height / scaleX));
            } else {
                size = new Point((int) (width / scaleY), 1024);
            }
        } else {
            size = new Point(width, height);
        }
        return size;
    }

    @Override
    public String key() {
        return "meme";
    }
}
