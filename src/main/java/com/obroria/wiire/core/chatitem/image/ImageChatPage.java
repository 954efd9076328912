/*
 * Renders an image chat item as a page. bind shows a loading state, picks one image source and has
 * Picasso load it into the ImageView, scaled down to the view's width. An uploaded attachment URL
 * is tried first through the activity helper, then a remote URL, then the local Uri.
 */
package com.obroria.wiire.core.chatitem.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.MediaChatItemRenderer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ImageChatPage extends MediaChatItemRenderer {

  protected ImageChatPage(ChatItem item) {
    super(item);
  }

  @Override
  public int getLayoutRes() {
    return LayoutIds.w_chat_media_page_image;
  }

  @Override
  public void bind(final View view) {
    final ImageView imageView =
        (ImageView) view.findViewById(ResourceIds2.w_chat_media_page_image_imageview);
    showLoading(view);
    // Success hides the loading state and failure replaces it with the error state.
    final Callback loadCallback =
        new Callback() {
          @Override
          public void onSuccess() {
            hideLoading(view);
          }

          @Override
          public void onError() {
            showError(view);
          }
        };

    // Scales the bitmap down to the view's measured width, keeping the aspect ratio.
    Transformation transformer =
        new Transformation() {
          @Override
          public Bitmap transform(Bitmap bitmap) {
            int width = imageView.getMeasuredWidth();
            // With a measured width of 400 and a 1200×900 bitmap, the result is 400×300. An
            // unmeasured view (width 0), or a bitmap no wider than the view, is returned as is,
            // and integer division truncates the height.
            if (width > 0 && width < bitmap.getWidth()) {
              Bitmap result =
                  Bitmap.createScaledBitmap(
                      bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
              // Picasso expects the source to be recycled when a new bitmap is returned, but not
              // when the same one comes back.
              if (result != bitmap) {
                bitmap.recycle();
              }

              return result;
            }

            return bitmap;
          }

          @Override
          public String key() {
            return "media_image";
          }
        };

    // Clears the previous image so a reused view doesn't show it while the new one loads.
    imageView.setImageDrawable(null);

    ChatItemImage image = (ChatItemImage) item;
    if (image.attachmentUrl != null) {
      Wiire.activityHelper.requestAttachment(
          image.attachmentUrl,
          new AttachmentCallback() {
            @Override
            public void onAttachmentUploaded(String url) {
              // A null URL loads nothing, so the loading state stays in place.
              if (url != null) {
                Picasso.with(view.getContext()).load(url).transform(transformer).into(imageView, loadCallback);
              }
            }
          });
    } else if (image.imageUrl != null) {
      Picasso.with(view.getContext())
          .load(image.imageUrl)
          .transform(transformer)
          .into(imageView, loadCallback);
    } else {
      Picasso.with(view.getContext()).load(image.uri).transform(transformer).into(imageView, loadCallback);
    }
  }
}
