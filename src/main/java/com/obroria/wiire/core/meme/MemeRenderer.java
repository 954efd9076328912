/*
 * Shows a meme as an image with top and bottom captions, which use the Impact.ttf asset typeface
 * and stay hidden until an image is in place. A placeholder sized by MemeBitmapTransform.fitSize
 * fills the view meanwhile. The image comes from the meme's url through Picasso, else from an
 * attachment URL requested for altText, else from a local uri decoded on a background thread.
 * Caption text size follows the view's measured width.
 */
package com.obroria.wiire.core.meme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.util.DisplayUtils;
import com.obroria.wiire.core.util.PlaceholderDrawable;
import com.obroria.wiire.core.util.bitmap.BitmapLoader;
import com.obroria.wiire.core.util.views.FitCenterImageView;
import com.obroria.wiire.core.util.views.MeasureListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class MemeRenderer {
    Context context;

    public MemeRenderer(Context context) {
        this.context = context;
    }

    public void showMeme(final Meme meme, final FitCenterImageView imageView, final TextView topView, final TextView bottomView) {
        showMemeWithListener(meme, imageView, topView, bottomView, true, null);
    }

    public void showMemeWithListener(final Meme meme, final FitCenterImageView imageView, final TextView topView, final TextView bottomView, final boolean usePlaceholder, final Callback callback) {
        // styleCaption hides both captions, and only a successful load shows them again.
        styleCaption(topView);
        styleCaption(bottomView);

        topView.setText(meme.top);
        bottomView.setText(meme.bottom);
        // All three load paths share this callback; on error the captions stay hidden and only the
        // caller's callback runs.
        final Callback loadCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess();
                topView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                if (callback != null)
                    callback.onError();
            }
        };
        final MemeBitmapTransform transform = new MemeBitmapTransform(MemeRenderer.this, meme);
        // Uses the size that an earlier load recorded on the meme; sizes within 1024x1024 pass
        // through unchanged.
        Point size = transform.fitSize(meme.width, meme.height);
        final PlaceholderDrawable placeholder = usePlaceholder ? new
                PlaceholderDrawable(size.x, size.y) : null;
        imageView.setImageDrawable(placeholder);
        // Sources are tried in order: url, then altText, then uri; with none of them, only the
        // placeholder is shown.
        if (meme.url != null && !meme.url.isEmpty()) {
            loadWithTransform(Picasso.with(context).load(meme.url), transform, placeholder).into(imageView, loadCallback);
        } else if (meme.altText != null && !meme.altText.isEmpty()) {
            Wiire.activityHelper.requestAttachment(meme.altText, new AttachmentCallback() {
                @Override
                public void onAttachmentUploaded(String url) {
                    // A null URL loads nothing, so the captions stay hidden and neither callback
                    // method runs.
                    if (url != null)
                        loadWithTransform(Picasso.with(context).load(url), transform, placeholder).into(imageView, loadCallback);
                }
            });
        } else if (meme.uri != null) {
            imageView.setImageDrawable(placeholder);
            // animated marks that a background decode was started, and it is set before execute so
            // a repeated call reuses the cached bitmap instead of decoding again; a repeated call
            // made while the decode is still running shows only the placeholder.
            if (!meme.animated) {
                meme.animated = true;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (meme.bitmap == null) {
                            meme.bitmap = new BitmapLoader(context).load(meme.uri, 1024, 1024);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (meme.bitmap != null) {
                            imageView.setImageBitmap(meme.bitmap);
                            // Records the decoded size so later placeholders for this meme fit it.
                            meme.width = meme.bitmap.getWidth();
                            meme.height = meme.bitmap.getHeight();
                            loadCallback.onSuccess();
                        } else {
                            loadCallback.onError();
                        }
                    }
                }.execute();
            } else if (meme.bitmap != null) {
                imageView.setImageBitmap(meme.bitmap);
                loadCallback.onSuccess();
            }
        }
        imageView.setOnSizeChangedListener(new MeasureListener() {
            @Override
            public void onViewMeasured(View fitCenterImageView, final int w, int h) {
                // Posted to the main thread so the size change runs outside the measure callback;
                // a 600px-wide view gives 600 / 15 = 40px captions.
                Wiire.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, w / 15);
                        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, w / 15);
                    }
                });
            }
        });
    }

    /**
     * Applies the size-limiting transform and attaches the placeholder only when there is one.
     */
    final RequestCreator loadWithTransform(RequestCreator requestCreator, Transformation defaultTransform, Drawable placeholder) {
        RequestCreator resizedCreator = requestCreator.transform(defaultTransform);
        return placeholder != null ? resizedCreator.placeholder(placeholder) : resizedCreator;
    }

    /**
     * Shared by every renderer and loaded from assets on first use.
     */
    private static Typeface captionTypeface;

    private void styleCaption(TextView v) {
        if (captionTypeface == null) {
            captionTypeface = Typeface.createFromAsset(context.getAssets(), "Impact.ttf");
        }
        // These two calls let a long caption wrap onto as many lines as it needs.
        v.setHorizontallyScrolling(false);
        v.setMaxLines(Integer.MAX_VALUE);
        // A 2dp black shadow with zero offset surrounds the glyphs on all sides.
        v.setShadowLayer(DisplayUtils.dpToPx(2.0f), 0, 0, Color.BLACK);
        v.setTypeface(captionTypeface);
        v.setVisibility(View.GONE);
    }
}
