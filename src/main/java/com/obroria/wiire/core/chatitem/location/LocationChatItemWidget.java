/*
 * Binds a location message to its chat view: it picks a left or right layout by ownership, fills
 * in a default share message when the item has no text, loads the map thumbnail with Picasso and
 * wires up taps. The thumbnail comes from one of two sources. If the item has an attachment, the
 * source is whatever id Wiire.activityHelper passes back; otherwise it is the item's imageUri. The
 * loading indicator is shown before either load, and the load callback clears it or shows the
 * error only while the view's tag is still this widget. A tap opens the position in an external
 * maps viewer unless the list is in selection mode.
 */
package com.obroria.wiire.core.chatitem.location;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class LocationChatItemWidget extends BaseChatItemWidget {

    protected LocationChatItemWidget(BaseChatItem item) {
        super(item);
    }

    @Override
    public int getLayoutRes() {
        // Incoming messages use the left-aligned layout and own messages the right one.
        if (!item.isOwnMessage()) {
            return LayoutIds.w_chat_widget_location_left;
        } else {
            return LayoutIds.w_chat_widget_location_right;
        }
    }

    @Override
    public void bind(final View view) {
        super.bind(view);

        // A location may have no caption, so null or empty text shows the fixed share string
        // instead, but only if the layout has a message TextView.
        if (item.text == null || item.text.isEmpty()) {
            TextView messageView = (TextView)
                    view.findViewById(ResourceIds2.w_chat_widget_message_textview);
            if (messageView != null) {
                messageView.setText(StringIds.w_location_share_message);
                messageView.setVisibility(View.VISIBLE);
            }
        }

        final ImageView thumbView = (ImageView)
                view.findViewById(ResourceIds2.w_chat_widget_location_thumb_imageview);

        // The spinner is shown before either load path starts, so it also covers the wait for the
        // attachment request.
        showLoading(view);

        // bind assumes the item is a ChatItemLocation; any other item type throws
        // ClassCastException here.
        final ChatItemLocation location = (ChatItemLocation) this.item;

        // The view may have been rebound to another widget while the image loaded
        Callback loadCallback = new Callback() {
            public void onSuccess() {
                if (view.getTag() == LocationChatItemWidget.this) {
                    hideLoading(view);
                }
            }


            public void onError() {
                if (view.getTag() == LocationChatItemWidget.this) {
                    showError(view);
                }
            }
        };

        // With an attachment, nothing loads until onAttachmentUploaded fires, and its sendId is
        // handed straight to Picasso.load as the image path.
        if (location.attachment != null) {
            Wiire.activityHelper.requestAttachment(location.attachment, new AttachmentCallback() {

                @Override
                public void onAttachmentUploaded(String sendId) {
                    Picasso.with(view.getContext())
                            .load(sendId)
                            .into(thumbView, loadCallback);
                }
            });

        } else {
            Picasso.with(view.getContext())
                    .load(location.imageUri)
                    .into(thumbView, loadCallback);
        }

        thumbView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In selection mode the tap goes to the base widget's click handling instead of
                // opening a map.
                if (itemActions.isSelectable()) {
                    LocationChatItemWidget.this.onClick(v);
                } else {
                    LatLng p = location.position;
                    // Builds a query URL with the "loc:" prefix and decimal coordinates; for
                    // example, position (48.85, 2.35) gives ...q=loc:48.85,2.35, which ACTION_VIEW
                    // hands to any app that handles the URL.
                    String geoUri =
                            "http://maps.google.com/maps?q=loc:" + p.latitude + "," + p.longitude;
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(geoUri));
                    view.getContext().startActivity(intent);
                }
            }
        });

        // Long presses on the thumbnail are handled by this widget itself.
        thumbView.setOnLongClickListener(this);
    }

}
