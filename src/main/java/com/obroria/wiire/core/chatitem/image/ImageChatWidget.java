/*
 * Binds an image chat message to its row view, choosing a left or right layout by whether the
 * message is the user's own. bind shows the loading state and a sized placeholder, then loads the
 * image from the first available source: an attachment URL that must first be resolved through a
 * callback, a direct image URL loaded with Picasso, a local uri decoded on a background task, or a
 * bitmap already cached on the item. Each async result is applied only if the view's tag still
 * points to this widget, so recycled rows are not overwritten.
 */
package com.obroria.wiire.core.chatitem.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;
import com.obroria.wiire.core.util.PlaceholderDrawable;
import com.obroria.wiire.core.util.bitmap.BitmapLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ImageChatWidget extends BaseChatItemWidget {

  protected ImageChatWidget(BaseChatItem item) {
    super(item);
  }

  @Override
  public int getLayoutRes() {
    return !item.isOwnMessage()
        ? LayoutIds.w_chat_widget_image_left
        : LayoutIds.w_chat_widget_image_right;
  }

  @Override
  public void bind(final View view) {
    super.bind(view);
    final ImageView imageView =
        (ImageView) view.findViewById(ResourceIds2.w_chat_widget_image_imageview);
    showLoading(view);
    ChatItemImage image = (ChatItemImage) item;
    // A single metadata entry with neither URL set is shown as an upload that has not yet
    // progressed.
    if (item.metaData.getCount() == 1 && image.attachmentUrl == null && image.imageUrl == null) {
      showUploadProgress(0, false);
    } else {
      hideUploadLoading(view);
    }
    // Only update the view while it is still bound to this widget.
    final Callback loadCallback =
        new Callback() {
          @Override
          public void onSuccess() {
            if (view.getTag() == ImageChatWidget.this) {
              hideLoading(view);
            }
          }

          @Override
          public void onError() {
            if (view.getTag() == ImageChatWidget.this) {
              showError(view);
            }
          }
        };

    // The placeholder keeps the image's own dimensions so the row has its final size before any
    // image arrives.
    final PlaceholderDrawable placeholder = new PlaceholderDrawable(image.width, image.height);
    imageView.setImageDrawable(placeholder);

    // Scales the bitmap down to the view's measured width, keeping the aspect ratio.
    Transformation transformer =
        new Transformation() {
          @Override
          public Bitmap transform(Bitmap bitmap) {
            int width = imageView.getMeasuredWidth();
            // Only downscales; for example, a 1200x900 bitmap in a view measured at 400 wide
            // becomes 400x300, while a zero width (view not yet measured) leaves the bitmap
            // unchanged.
            if (width > 0 && width < bitmap.getWidth()) {
              Bitmap result =
                  Bitmap.createScaledBitmap(
                      bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
              // Picasso requires the input to be recycled when a different bitmap is returned.
              if (result != bitmap) {
                bitmap.recycle();
              }

              return result;
            }

            return bitmap;
          }

          @Override
          public String key() {
            return "widget_image";
          }
        };

    if (image.attachmentUrl != null) {
      Wiire.activityHelper.requestAttachment(
          image.attachmentUrl,
          new AttachmentCallback() {
            @Override
            public void onAttachmentUploaded(String url) {
              // A null url loads nothing, leaving the row in its loading state.
              if (url != null && view.getTag() == ImageChatWidget.this) {
                Picasso.with(view.getContext())
                    .load(url)
                    .placeholder(placeholder)
                    .transform(transformer)
                    .into(imageView, loadCallback);
              }
            }
          });
    } else if (image.imageUrl != null) {
      Picasso.with(view.getContext())
          .load(image.imageUrl)
          .placeholder(placeholder)
          .transform(transformer)
          .into(imageView, loadCallback);
    } else if (image.bitmap == null) {
      // The flag stops a rebind from starting a second decode while one is still running.
      if (!image.downloadStarted) {
        image.downloadStarted = true;
        new AsyncTask<Void, Void, Void>() {
          @Override
          protected Void doInBackground(Void... params) {
            // The result is stored on the item, so a later bind can show it directly through the
            // final branch.
            image.bitmap = new BitmapLoader(view.getContext()).load(image.uri, 1024, 1024);
            return null;
          }

          @Override
          protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // the row this widget is bound to now, which may not be the one that started the load
            View current = viewRef.get();
            if (current == null || current.getTag() != ImageChatWidget.this) {
              // Clearing the flag after a failed decode lets the next bind retry, while a
              // successful bitmap is kept for that bind.
              if (image.bitmap == null) {
                image.downloadStarted = false;
              }
            } else if (image.bitmap != null) {
              ((ImageView) current.findViewById(ResourceIds2.w_chat_widget_image_imageview)).setImageBitmap(image.bitmap);
              hideLoading(current);
            } else {
              image.downloadStarted = false;
              showError(current);
            }
          }
        }.execute();
      }
    } else {
      // The bitmap is already in memory, so success is reported right away to hide the loading
      // state.
      imageView.setImageBitmap(image.bitmap);
      loadCallback.onSuccess();
    }

    imageView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // In selection mode the click goes to the widget's own handler; otherwise the item is
            // reported as changed.
            if (itemActions.isSelectable()) {
              ImageChatWidget.this.onClick(v);
            } else {
              itemActions.onItemChanged(item);
            }
          }
        });

    imageView.setOnLongClickListener(this);
  }
}
