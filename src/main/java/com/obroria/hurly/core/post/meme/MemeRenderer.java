/*
 * Binds a Meme to an image view and two caption text views styled in Impact with a shadow, which
 * stay hidden until the image loads. Remote images go through Picasso with MemeBitmapTransform,
 * which fills the static URL-keyed size cache; later binds of the same URL copy the cached size
 * onto the Meme. Images picked by URI are decoded once in a background AsyncTask and kept on the
 * Meme for later binds. When the image view is a SizeInformer, the caption size follows the view's
 * width.
 */
package com.obroria.hurly.core.post.meme;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.util.PlaceholderDrawable;
import com.obroria.hurly.core.util.SizeInformer;
import com.obroria.hurly.core.util.SizeListener;
import com.obroria.hurly.core.util.photo.BitmapLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.HashMap;

public class MemeRenderer {

    private static Typeface impactTypeface;

    /**
     * Shared by every renderer: MemeBitmapTransform writes each image's original size here and
     * bindWithCallback reads it.
     */
    static final HashMap<String, MemeSize> cache = new HashMap<String, MemeSize>();

    Context context;

    public MemeRenderer(Context context) {
        this.context = context;
    }


    /**
     * Shows a placeholder, passes no outside callback and posts caption resizing to the main
     * handler.
     */
    public void bind(Meme meme, ImageView imageView, TextView top, TextView bottom) {
        bindWithCallback(meme, imageView, top, bottom, true, null, true);
    }

    public void bindWithCallback(final Meme meme, final ImageView imageView, final TextView top, final TextView bottom,
                         boolean showPlaceholder, final Callback listener, final boolean isConsumedDuringOnGlobalLayout) {
        styleText(top);
        styleText(bottom);
        top.setText(meme.topText);
        bottom.setText(meme.bottomText);

        // Wraps the optional listener; captions become visible only on success and stay hidden
        // after an error.
        final Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
                top.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }
        };

        MemeBitmapTransform transform = new MemeBitmapTransform(this, meme);
        // The placeholder takes the size the image will be scaled to: a 2000x1000 meme gets a
        // 1024x512 placeholder. The size comes from the Meme before the cache lookup further down.
        Point size = transform.computeScaledSize(meme.width, meme.height);
        Drawable placeholder = showPlaceholder ? new PlaceholderDrawable(size.x, size.y) : null;
        imageView.setImageDrawable(placeholder);

        // A meme without a URL is a local pick. One with neither URL nor URI gets only the
        // placeholder and never calls the callback.
        if (meme.imageUrl == null || meme.imageUrl.isEmpty()) {
            if (meme.imageUri != null) {
                imageView.setImageDrawable(placeholder);
                // loadStarted makes the decode run only once per Meme. A rebind while decoding
                // sets only the placeholder, and the first view receives the result; a rebind
                // afterwards reuses meme.bitmap.
                if (!meme.loadStarted) {
                    meme.loadStarted = true;
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            if (meme.bitmap == null) {
                                meme.bitmap = new BitmapLoader(context).load(meme.imageUri, 1024, 1024);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (meme.bitmap != null) {
                                imageView.setImageBitmap(meme.bitmap);

                                // Keeps the decoded size so later placeholders for this Meme get
                                // its real proportions.
                                meme.width = meme.bitmap.getWidth();
                                meme.height = meme.bitmap.getHeight();

                                callback.onSuccess();
                            } else {
                                callback.onError();
                            }
                        }
                    }.execute();
                } else if (meme.bitmap != null) {
                    imageView.setImageBitmap(meme.bitmap);
                    callback.onSuccess();
                }
            }
        } else {
            // A size recorded by an earlier load of the same URL replaces the size the Meme
            // carried.
            MemeSize cached = cache.get(meme.imageUrl);
            if (cached != null) {
                meme.width = cached.width;
                meme.height = cached.height;
            }
            RequestCreator builder = Picasso.with(context).load(meme.imageUrl);

            builder = applyTransform(builder, transform, placeholder);

            builder.into(imageView, callback);
        }

        if (imageView instanceof SizeInformer) {
            ((SizeInformer) imageView).setSizeInformerListener(new SizeListener() {
                @Override
                public void onSizeChanged(SizeInformer view, final int width, final int height) {
                    // With the flag set, the resize is posted to the main handler and runs later;
                    // otherwise it is applied at once. Captions are one fifteenth of the width, so
                    // a 600-pixel-wide view gives 40-pixel text (integer division).
                    if (isConsumedDuringOnGlobalLayout) {
                        HurlyCore.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                top.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 15);
                                bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 15);
                            }
                        });
                    } else {
                        top.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 15);
                        bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 15);
                    }
                }
            });
        }
    }

    private RequestCreator applyTransform(RequestCreator builder, Transformation transform, Drawable placeholder) {
        builder = builder.transform(transform);
        if (placeholder != null) {
            builder = builder.placeholder(placeholder);
        }
        return builder;
    }

    private void styleText(TextView textView) {
        // The typeface is read from assets once and then shared by every renderer.
        if (impactTypeface == null) {
            impactTypeface = Typeface.createFromAsset(context.getAssets(), "Impact.ttf");
        }
        textView.setHorizontallyScrolling(false);
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setShadowLayer(2 * context.getResources().getDisplayMetrics().density, 0f, 0f, 0xFF000000);
        textView.setTypeface(impactTypeface);
        // Captions start hidden, and only the success callback shows them.
        textView.setVisibility(View.GONE);
    }

}
