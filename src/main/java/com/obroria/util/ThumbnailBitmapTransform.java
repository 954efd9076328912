/*
 * Picasso transformation that center-crops a bitmap to width by height with ThumbnailUtils, but
 * only when the source is larger in both dimensions and both targets are positive; otherwise the
 * source is returned unchanged.
 */
package com.obroria.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.squareup.picasso.Transformation;

public class ThumbnailBitmapTransform implements Transformation {
	private int width;
	private int height;

	public ThumbnailBitmapTransform(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		if (source.getWidth() > width && source.getHeight() > height && width > 0 && height > 0) {
			Bitmap b = ThumbnailUtils.extractThumbnail(source, width, height);
			// Recycle the input only when a new bitmap came back, never the one being returned.
			if (b != source) {
				source.recycle();
			}
			source = b;
		}

		return source;
	}

	@Override
	public String key() {
		return "thumb" + width + "_" + height;
	}
}
