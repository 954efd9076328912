/*
 * Decodes an image from a content URI into a bitmap that fits a requested size and is turned
 * upright. loadBitmap runs fixed steps: read the rotation, read the stored bounds (swapped for 90
 * or 270), compute an aspect-keeping target, decode with a power-of-two sample size, scale to the
 * exact size, then rotate. Every intermediate value lives in an instance field that the next step
 * reads, so overlapping loads on one loader would share them. The async entry points hand the work
 * to BitmapTask or DimensionsTask, which call notifyCallback when it finishes.
 */
package com.obroria.hurly.core.util.photo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.obroria.hurly.core.HurlyCore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader
{
    private int requestWidth;
    private int requestHeight;

    /**
     * Degrees taken from the media store column, or from EXIF, where only 0, 90, 180 and 270
     * occur.
     */
    private int rotation;
    /**
     * Image size as seen upright: for 90 or 270 degrees the stored width and height are swapped.
     */
    private int sourceWidth;
    private int sourceHeight;
    private int targetWidth;
    private int targetHeight;
    /**
     * targetWidth and targetHeight swapped back to the stored orientation, because scaling happens
     * before rotation.
     */
    private int scaledWidth;
    private int scaledHeight;

    private Context context;
    private Uri uri;
    /**
     * Working bitmap passed from stage to stage; the bounds-only decode sets it to null.
     */
    private Bitmap bitmap;
    private BitmapCallback callback;

    public BitmapLoader(Context context)
    {
        this.context = context;
    }

    /**
     * Runs on the calling thread and returns whatever loadBitmap left in the field; after a
     * failure past the bounds read this is null.
     */
    public Bitmap load(Uri uri, int requestWidth, int requestHeight)
    {
        this.uri = uri;
        this.requestWidth = requestWidth;
        this.requestHeight = requestHeight;

        loadBitmap();
        return bitmap;
    }

    public void loadAsync(Uri uri, int requestWidth, int requestHeight, BitmapCallback callback)
    {
        this.uri = uri;
        this.requestWidth = requestWidth;
        this.requestHeight = requestHeight;
        this.callback = callback;

        new BitmapTask(this).execute();
    }

    /**
     * Leaves requestWidth and requestHeight untouched, since only rotation and source size are
     * read.
     */
    public void loadDimensionsAsync(Uri uri, BitmapCallback callback)
    {
        this.uri = uri;
        this.callback = callback;

        new DimensionsTask(this).execute();
    }

    final void loadBitmap()
    {
        try
        {
            HurlyCore.logInfo("Bitmap fetching started " + uri);

            // readDimensions swaps width and height using rotation, and computeTargetSize needs
            // both results.
            readRotation();
            readDimensions();
            computeTargetSize();

            HurlyCore.logInfo("Bitmap pre   rotation " + rotation
                    + " source dims " + sourceWidth + " " + sourceHeight
                    + " target dims " + targetWidth + " " + targetHeight);

            // Non-positive targets, as after a failed bounds read, fall back to 512. scaledWidth
            // and scaledHeight were already fixed by computeTargetSize and do not change here.
            if (targetWidth <= 0)
            {
                targetWidth = 512;
            }

            if (targetHeight <= 0)
            {
                targetHeight = 512;
            }

            InputStream input = context.getContentResolver().openInputStream(uri);

            // Largest power-of-two sample size that still keeps the image at least the target size
            int sampleSize = 1;
            // Example: upright source 3000x4000 with target 750x1000. Halving passes at 2 and at 4
            // (750 and 1000 exactly) and fails at 8 (375), so the image is decoded at a quarter of
            // its size.
            while (sourceWidth / (sampleSize * 2) >= targetWidth && sourceHeight / (sampleSize * 2) >= targetHeight)
            {
                sampleSize *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeStream(input, null, options);
            HurlyCore.logInfo("Bitmap obtained " + bitmap.getWidth() + " " + bitmap.getHeight() + " samplesize used " + sampleSize);

            Bitmap scaledBitmap = scaleBitmap(bitmap);
            // scaleBitmap and rotateBitmap return their input when no work is needed, so the old
            // bitmap is recycled only when a new one replaced it.
            if (scaledBitmap != bitmap)
            {
                bitmap.recycle();
            }
            bitmap = scaledBitmap;
            HurlyCore.logInfo("Bitmap post scaling " + bitmap.getWidth() + " " + bitmap.getHeight());

            Bitmap rotatedBitmap = rotateBitmap(bitmap);
            if (rotatedBitmap != bitmap)
            {
                bitmap.recycle();
            }
            bitmap = rotatedBitmap;
            HurlyCore.logInfo("Bitmap post rotating " + bitmap.getWidth() + " " + bitmap.getHeight());
        }
        catch (Exception e)
        {
            // On failure the stack trace is printed and bitmap keeps its last value; the async
            // task still calls the callback.
            e.printStackTrace();
        }
    }

    final void loadDimensions()
    {
        try
        {
            HurlyCore.logInfo("Bitmap fetching dimensions started " + uri);

            readRotation();
            readDimensions();

            HurlyCore.logInfo("Bitmap pre   rotation " + rotation
                    + " source dims " + sourceWidth + " " + sourceHeight);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports the upright source size, not the final bitmap size. The bitmap is null after a
     * failed load or a dimensions-only load.
     */
    final void notifyCallback()
    {
        callback.onBitmapReady(bitmap, sourceWidth, sourceHeight);
    }

    private void readRotation() throws IOException
    {
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(uri, orientationColumn, null, null, null);
        // The media store column is used only when the query yields exactly one row. Otherwise
        // EXIF is read with the URI's path treated as a file path.
        if (cursor != null && cursor.getCount() == 1)
        {
            cursor.moveToFirst();
            rotation = cursor.getInt(0);

            HurlyCore.logInfo("rotation from cursor... " + rotation);
        }
        else
        {
            ExifInterface exif = new ExifInterface(uri.getPath());
            rotation = orientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                                                 ExifInterface.ORIENTATION_NORMAL));
            HurlyCore.logInfo("rotation from exif... " + rotation);
        }
    }

    private void readDimensions() throws FileNotFoundException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream fills outWidth and outHeight without allocating
        // pixels and returns null, which clears bitmap.
        options.inJustDecodeBounds = true;

        InputStream input = context.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(input, null, options);

        // Example: a stored 4000x3000 photo with rotation 90 gives sourceWidth 3000 and
        // sourceHeight 4000.
        boolean rotate = rotation == 90 || rotation == 270;

        sourceWidth = rotate ? options.outHeight : options.outWidth;
        sourceHeight = rotate ? options.outWidth : options.outHeight;
    }

    private void computeTargetSize()
    {
        targetWidth = sourceWidth;
        targetHeight = sourceHeight;

        // A request of zero or less leaves that side unbounded. Width is clamped first, then
        // height, each time recomputing the other side from the source ratio with integer
        // division.
        if (targetWidth > requestWidth && requestWidth > 0)
        {
            targetWidth = requestWidth;
            targetHeight = targetWidth * sourceHeight / sourceWidth;
        }

        // Example: source 3000x4000 with request 1000x1000. The width clamp gives 1000x1333, and
        // the height clamp then gives 750x1000.
        if (targetHeight > requestHeight && requestHeight > 0)
        {
            targetHeight = requestHeight;
            targetWidth = targetHeight * sourceWidth / sourceHeight;
        }

        boolean rotate = rotation == 90 || rotation == 270;
        // With rotation 90 that 750x1000 becomes a scaled size of 1000x750, matching the
        // orientation in which the bitmap was decoded.
        scaledWidth = rotate ? targetHeight : targetWidth;
        scaledHeight = rotate ? targetWidth : targetHeight;
    }

    private Bitmap scaleBitmap(Bitmap source)
    {
        if (scaledWidth == source.getWidth() && scaledHeight == source.getHeight())
        {
            return source;
        }
        else
        {
            return Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        }
    }

    private Bitmap rotateBitmap(Bitmap source)
    {
        Bitmap rotatedBitmap;

        if (rotation != 0)
        {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);

            // The crop covers the whole scaled source, and the matrix turns it so width and height
            // trade places for 90 and 270.
            rotatedBitmap = Bitmap.createBitmap(source, 0, 0, scaledWidth, scaledHeight, matrix, true);
        }
        else
        {
            rotatedBitmap = source;
        }

        return rotatedBitmap;
    }

    /**
     * Only the three pure-rotation EXIF values map to degrees; flipped and unknown orientations
     * give 0.
     */
    private int orientationToDegrees(int orientation)
    {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }
        else
        {
            return 0;
        }
    }
}
