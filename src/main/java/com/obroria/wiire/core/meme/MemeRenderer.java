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

import com.f.a.ac;
import com.f.a.ao;
import com.f.a.ax;
import com.f.a.f;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.util.DisplayUtils;
import com.obroria.wiire.core.util.PlaceholderDrawable;
import com.obroria.wiire.core.util.bitmap.BitmapLoader;
import com.obroria.wiire.core.util.views.FitCenterImageView;
import com.obroria.wiire.core.util.views.MeasureListener;

public class MemeRenderer {
    Context context;

    public MemeRenderer(Context context) {
        this.context = context;
    }

    public void showMeme(final Meme meme, final FitCenterImageView imageView, final TextView topView, final TextView bottomView) {
        showMemeWithListener(meme, imageView, topView, bottomView, true, null);
    }

    public void showMemeWithListener(final Meme meme, final FitCenterImageView imageView, final TextView topView, final TextView bottomView, final boolean usePlaceholder, final f callback) {
        styleCaption(topView);
        styleCaption(bottomView);

        topView.setText(meme.top);
        bottomView.setText(meme.bottom);
        final f loadCallback = new f() {
            @Override
            public void a() {
                if (callback != null)
                    callback.a();
                topView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void b() {
                if (callback != null)
                    callback.b();
            }
        };
        final MemeBitmapTransform transform = new MemeBitmapTransform(MemeRenderer.this, meme);
        Point size = transform.fitSize(meme.width, meme.height);
        final PlaceholderDrawable placeholder = usePlaceholder ? new
                PlaceholderDrawable(size.x, size.y) : null;
        imageView.setImageDrawable(placeholder);
        if (meme.url != null && !meme.url.isEmpty()) {
            loadWithTransform(ac.a(context).a(meme.url), transform, placeholder).a(imageView, loadCallback);
        } else if (meme.altText != null && !meme.altText.isEmpty()) {
            Wiire.activityHelper.uploadAttachment(meme.altText, new AttachmentCallback() {
                @Override
                public void onAttachmentUploaded(String url) {
                    if (url != null)
                        loadWithTransform(ac.a(context).a(url), transform, placeholder).a(imageView, loadCallback);
                }
            });
        } else if (meme.uri != null) {
            imageView.setImageDrawable(placeholder);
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
                            meme.width = meme.bitmap.getWidth();
                            meme.height = meme.bitmap.getHeight();
                            loadCallback.a();
                        } else {
                            loadCallback.b();
                        }
                    }
                }.execute();
            } else if (meme.bitmap != null) {
                imageView.setImageBitmap(meme.bitmap);
                loadCallback.a();
            }
        }
        imageView.setOnSizeChangedListener(new MeasureListener() {
            @Override
            public void onViewMeasured(View fitCenterImageView, final int w, int h) {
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

    final ao loadWithTransform(ao requestCreator, ax defaultTransform, Drawable placeholder) {
        ao resizedCreator = requestCreator.a(defaultTransform);
        return placeholder != null ? resizedCreator.a(placeholder) : resizedCreator;
    }

    private static Typeface captionTypeface;

    private void styleCaption(TextView v) {
        if (captionTypeface == null) {
            captionTypeface = Typeface.createFromAsset(context.getAssets(), "Impact.ttf");
        }
        v.setHorizontallyScrolling(false);
        v.setMaxLines(Integer.MAX_VALUE);
        v.setShadowLayer(DisplayUtils.dpToPx(2.0f), 0, 0, Color.BLACK);
        v.setTypeface(captionTypeface);
        v.setVisibility(View.GONE);
    }
}
