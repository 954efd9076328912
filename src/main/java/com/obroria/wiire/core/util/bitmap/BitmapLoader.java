package com.obroria.wiire.core.util.bitmap;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.obroria.wiire.core.Wiire;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class to load sampled and scaled bitmaps. Use loadAsync to load
 * bitmaps in a background thread.
 */
@SuppressWarnings("deprecation")
public class BitmapLoader {

	private Context context;
	private Uri uri;
	private int reqWidth;
	private int reqHeight;
	private int rotation;
	private int srcWidth;
	private int srcHeight;
	private int targetWidth;
	private int targetHeight;
	private int scaledWidth;
	private int scaledHeight;
	private BitmapCallback callback;
	private Bitmap bitmap;

	public BitmapLoader(Context context) {
		this.context = context;
	}

	public Bitmap load(Uri uri, int reqw, int reqh) {
		this.uri = uri;
		this.reqWidth = reqw;
		this.reqHeight = reqh;

		decodeSampled();
		return bitmap;
	}

	/**
	 * Call this to start the process of loading a scaled version of the source
	 * bitmap pointed at by sourceUri. The specified desired width and height
	 * will be used to scale down the source bitmap proportionately. A
	 * dimension with a value <= 0 is not used for scaling. The process runs
	 * in a background thread, and the scaled bitmap will be delivered on UI
	 * thread
	 */
	public void loadAsync(Uri sourceUri, int reqw, int reqh,
			BitmapCallback callback) {
		this.uri = sourceUri;
		this.reqWidth = reqw;
		this.reqHeight = reqh;
		this.callback = callback;

		new BitmapLoadTask(this).execute();
	}

	/**
	 * Decodes the bitmap from the source Uri, using sample size option to
	 * optimize memory use. If width and height were specified, the returned
	 * bitmap's dimensions will be scaled down proportionally.
	 */
	final void decodeSampled() {
		try {
			Wiire.logVerbose("Bitmap fetching started " + this.uri);
			readRotation();
			readSourceSize();
			computeTargetSize();
			Wiire.logVerbose("Bitmap pre   rotation " + rotation
					+ " source dims " + srcWidth + " " + srcHeight
					+ " target dims " + targetWidth + " " + targetHeight);

			if (targetWidth <= 0)
				targetWidth = 512;
			if (targetHeight <= 0)
				targetHeight = 512;

			InputStream input = this.context.getContentResolver()
					.openInputStream(this.uri);

			// sample down the bitmap if its dimensions far exceed the target
			int sampleSize = 1;
			while ((srcWidth / (sampleSize * 2)) >= targetWidth
					&& (srcHeight / (sampleSize * 2)) >= targetHeight) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;

			this.bitmap = BitmapFactory.decodeStream(input, null, options);
			if (null != this.bitmap) {
				Wiire.logVerbose("Bitmap obtained " + bitmap.getWidth() + " "
						+ bitmap.getHeight() + " samplesize used " + sampleSize);

				// scale the bitmap to target proportions
				Bitmap scaledBitmap = scaleBitmap(bitmap);
				if (scaledBitmap != this.bitmap)
					this.bitmap.recycle();
				this.bitmap = scaledBitmap;

				Wiire.logVerbose("Bitmap post scaling "
						+ this.bitmap.getWidth() + " "
						+ this.bitmap.getHeight());

				// rotate if asked
				Bitmap rotatedBitmap = rotateBitmap(bitmap);
				if (rotatedBitmap != this.bitmap)
					this.bitmap.recycle();
				this.bitmap = rotatedBitmap;

				Wiire.logVerbose("Bitmap post rotating " + this.bitmap.getWidth()
						+ " " + this.bitmap.getHeight());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries out the delivery of the bitmap to clients UI thread.
	 */
	final void deliverResult() {
		callback.onBitmapReady(this.bitmap, srcWidth, srcHeight);
	}

	/**
	 * Read the rotation of the source bitmap from the media store, or else
	 * from exif data. We need this to judge the target proportions, in case
	 * the bitmap needs to be rotated later in the pipeline, post sampling and
	 * scaling.
	 * 
	 * @throws IOException
	 */
	private void readRotation() throws IOException {
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			rotation = cursor.getInt(0);
			Wiire.logVerbose("rotation from cursor... " + rotation);
		} else {
			ExifInterface ei = new ExifInterface(uri.getPath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			rotation = exifToDegrees(orientation);
			Wiire.logVerbose("rotation from exif... " + rotation);
		}
	}

	/**
	 * Read the dimensions of the source bitmap without pulling the bitmap
	 * itself into memory.
	 * 
	 * Depending on whether the source bitmap is rotated 90/270 degrees, shall
	 * set the height/width params respectively. Source bitmaps can be captured
	 * in any orientation, and will be rotated as needed in the pre processing
	 * stage.
	 * 
	 * @throws FileNotFoundException
	 */
	private void readSourceSize() throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeStream(context.getContentResolver()
				.openInputStream(uri), null, options);
		boolean flipped = (rotation == 90 || rotation == 270);
		srcWidth = (flipped ? options.outHeight : options.outWidth);
		srcHeight = (flipped ? options.outWidth : options.outHeight);
	}

	/**
	 * Computes any scaling to be applied to the source bitmap. If only one of
	 * the dimension (width or height) is specified, the bitmap is scaled down
	 * proportionately respecting original aspect ratio. Scaling is not applied
	 * when dimensions are greater than or equal source bitmap dimensions.
	 * 
	 */
	private void computeTargetSize() {
		targetWidth = srcWidth;
		targetHeight = srcHeight;

		if (targetWidth > reqWidth) {
			if (reqWidth > 0) {
				targetWidth = reqWidth;
				targetHeight = targetWidth * srcHeight / srcWidth;
			}
		}

		if (targetHeight > reqHeight)
			if (reqHeight > 0) {
				targetHeight = reqHeight;
				targetWidth = targetHeight * srcWidth / srcHeight;
			}

		boolean flipped = (rotation == 90 || rotation == 270);
		scaledWidth = (flipped ? targetHeight : targetWidth);
		scaledHeight = (flipped ? targetWidth : targetHeight);
	}

	private Bitmap scaleBitmap(Bitmap source) {
		// result starts as the source in case we are not scaling
		Bitmap destination = source;

		// potentially scale the bitmap
		if (scaledWidth != source.getWidth()
				|| scaledHeight != source.getHeight())
			destination = Bitmap.createScaledBitmap(source, scaledWidth,
					scaledHeight, true);

		return destination;
	}

	private Bitmap rotateBitmap(Bitmap source) {
		Bitmap destination = source;

		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.preRotate(rotation);
			destination = Bitmap.createBitmap(source, 0, 0, scaledWidth,
					scaledHeight, matrix, true);
		}

		return destination;
	}

	/**
	 * Returns angle of rotation in degrees from an Exif orientation constant.
	 * 
	 * @param orientation
	 *            Exif orientation constant
	 * @return angle, on range of 0, 90, 180, 270.
	 */
	private int exifToDegrees(int orientation) {
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		}
		return 0;
	}
}
