package com.obroria.wiire.core.chatitem.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.f.a.ac;
import com.f.a.ax;
import com.f.a.f;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.MediaChatItemRenderer;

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
    final f loadCallback =
        new f() {
          @Override
          public void a() {
            hideLoading(view);
          }

          @Override
          public void b() {
            showError(view);
          }
        };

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
            return "media_image";
          }
        };

    imageView.setImageDrawable(null);

    ChatItemImage image = (ChatItemImage) item;
    if (image.attachmentUrl != null) {
      Wiire.activityHelper.resolveAttachmentUrl(
          image.attachmentUrl,
          new AttachmentCallback() {
            @Override
            public void onAttachmentUploaded(String url) {
              if (url != null) {
                ac.a(view.getContext()).a(url).a(transformer).a(imageView, loadCallback);
              }
            }
          });
    } else if (image.imageUrl != null) {
      ac.a(view.getContext())
          .a(image.imageUrl)
          .a(transformer)
          .a(imageView, loadCallback);
    } else {
      ac.a(view.getContext()).a(image.uri).a(transformer).a(imageView, loadCallback);
    }
  }
}
