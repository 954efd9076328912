package com.obroria.wiire.core.chatitem.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.f.a.ac;
import com.f.a.ax;
import com.f.a.f;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;
import com.obroria.wiire.core.util.PlaceholderDrawable;
import com.obroria.wiire.core.util.bitmap.BitmapLoader;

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
    if (item.metaData.getCount() == 1 && image.attachmentUrl == null && image.imageUrl == null) {
      showUploadProgress(0, false);
    } else {
      hideUploadLoading(view);
    }
    // Only update the view while it is still bound to this widget.
    final f loadCallback =
        new f() {
          @Override
          public void a() {
            if (view.getTag() == ImageChatWidget.this) {
              hideLoading(view);
            }
          }

          @Override
          public void b() {
            if (view.getTag() == ImageChatWidget.this) {
              showError(view);
            }
          }
        };

    final PlaceholderDrawable placeholder = new PlaceholderDrawable(image.width, image.height);
    imageView.setImageDrawable(placeholder);

    // Scales the bitmap down to the view's measured width, keeping the aspect ratio.
    ax transformer =
        new ax() {
          @Override
          public Bitmap a(Bitmap bitmap) {
            int width = imageView.getMeasuredWidth();
            if (width > 0 && width < bitmap.getWidth()) {
              Bitmap result =
                  Bitmap.createScaledBitmap(
                      bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
              if (result != bitmap) {
                bitmap.recycle();
              }

              return result;
            }

            return bitmap;
          }

          @Override
          public String a() {
            return "widget_image";
          }
        };

    if (image.attachmentUrl != null) {
      Wiire.activityHelper.resolveAttachmentUrl(
          image.attachmentUrl,
          new AttachmentCallback() {
            @Override
            public void onAttachmentUploaded(String url) {
              if (url != null) {
                ac.a(view.getContext())
                    .a(url)
                    .a(placeholder)
                    .a(transformer)
                    .a(imageView, loadCallback);
              }
            }
          });
    } else if (image.imageUrl != null) {
      ac.a(view.getContext())
          .a(image.imageUrl)
          .a(placeholder)
          .a(transformer)
          .a(imageView, loadCallback);
    } else if (image.bitmap == null) {
      if (!image.downloadStarted) {
        image.downloadStarted = true;
        new AsyncTask<Void, Void, Void>() {
          @Override
          protected Void doInBackground(Void... params) {
            image.bitmap = new BitmapLoader(view.getContext()).load(image.uri, 1024, 1024);
            return null;
          }

          @Override
          protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (image.bitmap != null) {
              imageView.setImageBitmap(image.bitmap);
              loadCallback.a();
            } else {
              loadCallback.b();
            }
          }
        }.execute();
      }
    } else {
      imageView.setImageBitmap(image.bitmap);
      loadCallback.a();
    }

    imageView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (itemActions.isSelectionMode()) {
              ImageChatWidget.this.onClick(v);
            } else {
              itemActions.openItem(item);
            }
          }
        });

    imageView.setOnLongClickListener(this);
  }
}
