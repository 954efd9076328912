/*
 * Shares a post through the system chooser, sending its title and id as text and, when the post's
 * image view shows a drawable, a JPEG snapshot of that view as well. share picks between the two
 * modes; saveImage renders the image view, any visible captions and an optional watermark into one
 * bitmap and writes it to the cache directory; drawCaption places each caption at its offset from
 * the image view. If the snapshot fails for any reason, the share falls back to plain text.
 */
package com.obroria.hurly.core.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.hurly.core.StringResources;

import java.io.File;
import java.io.FileOutputStream;

public class ShareHelper {
    /**
     * Inserted between title and id when not null: for title "Cat", shareText "see " and id 42 the
     * text is "Cat see 42", and with null it is "Cat 42".
     */
    public static String shareText;

    public static void share(Post post, Context context, ImageView imageView, Bitmap watermark, TextView captionTop, TextView captionBottom) {
        String text = post.getTitle() + " " + (shareText != null ? shareText : "") + post.getId();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());

        Uri image = null;
        // createBitmap throws on a zero width or height, so a view that is hidden, empty or not
        // yet laid out is shared as text only.
        if (imageView.getVisibility() == View.VISIBLE && imageView.getDrawable() != null
                && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            image = saveImage(context, imageView, watermark, captionTop, captionBottom);
        }
        if (image != null) {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            intent.setType("text/plain");
        }

        Intent chooser = Intent.createChooser(intent, context.getString(StringResources.h_share_post));
        // Needed because context may be a non-Activity context, which can only start an activity
        // in a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    static Uri saveImage(Context context, ImageView imageView, Bitmap watermark, TextView captionTop, TextView captionBottom) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imageView.draw(canvas);
            drawCaption(canvas, imageView, captionTop);
            drawCaption(canvas, imageView, captionBottom);
            if (watermark != null) {
                // Places the watermark in the bottom-right corner: a 1080x1080 snapshot with a
                // 200x80 watermark draws it at (880, 1000).
                canvas.drawBitmap(watermark, bitmap.getWidth() - watermark.getWidth(), bitmap.getHeight() - watermark.getHeight(), null);
            }

            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            // The fixed name means each share overwrites the previous snapshot.
            File file = new File(dir, "h_share.jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            // Any failure, including I/O errors, yields null, and share then sends text/plain.
            return null;
        }
    }

    private static void drawCaption(Canvas canvas, ImageView imageView, TextView caption) {
        if (caption == null || caption.getVisibility() != View.VISIBLE || caption.getText().length() == 0) {
            return;
        }
        canvas.save();
        // getLeft and getTop are relative to each view's parent, so this offset lines the caption
        // up only when caption and image view share a parent; save and restore keep the
        // translation from reaching the next caption or the watermark.
        canvas.translate(caption.getLeft() - imageView.getLeft(), caption.getTop() - imageView.getTop());
        caption.draw(canvas);
        canvas.restore();
    }
}
