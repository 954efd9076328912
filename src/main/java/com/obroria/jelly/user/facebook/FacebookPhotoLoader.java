/*
 * Loads a photo into an image view inside a container using Picasso. It first swaps the given key
 * for the cached photo's source URL when FacebookPhotoCache has an entry.
 */
package com.obroria.jelly.user.facebook;

import android.view.View;
import android.widget.ImageView;

import com.obroria.jelly.plus.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FacebookPhotoLoader {

    public void load(View container, String ownerId, String photo, Callback callback, int width, int height, boolean centerCrop) {
        String url = photo;
        FacebookPhoto cached = photo == null ? null : FacebookPhotoCache.photos.get(photo);
        if (cached != null) {
            url = cached.source;
        }
        // The tag view is hidden before the URL check, so it ends up invisible even when nothing
        // is loaded.
        View tag = container.findViewById(R.id.image_view_w_tag_tag);
        if (tag != null) {
            tag.setVisibility(View.INVISIBLE);
        }
        ImageView imageView = (ImageView) container.findViewById(R.id.image_view_w_tag_imageview);
        if (imageView == null || url == null || url.isEmpty()) {
            return;
        }
        RequestCreator request = Picasso.with(container.getContext()).load(url);
        // Resizing happens only when both sizes are positive. Otherwise the image loads at its own
        // size and centerCrop is ignored.
        if (width > 0 && height > 0) {
            request = request.resize(width, height);
            request = centerCrop ? request.centerCrop() : request.centerInside();
        }
        request.into(imageView, callback);
    }

    public static String getPhotoUrl(String source, int width, int height) {
        FacebookPhoto cached = source == null ? null : FacebookPhotoCache.photos.get(source);
        String url = cached != null ? cached.source : source;
        // An empty result becomes null.
        return url == null || url.isEmpty() ? null : url;
    }
}
