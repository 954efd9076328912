/*
 * Renders a meme item in the chat list. It picks a left or right layout by ownership, then gives
 * the meme and the layout's image, top text and bottom text views to MemeRenderer, whose Picasso
 * callback either clears the spinner or shows the error state. In selection mode a tap goes to the
 * base click handling; otherwise it reports the item through itemActions.onItemChanged. Long
 * presses go to this widget.
 */
package com.obroria.wiire.core.chatitem.meme;

import android.view.View;
import android.widget.TextView;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;
import com.obroria.wiire.core.meme.MemeRenderer;
import com.obroria.wiire.core.util.views.FitCenterImageView;
import com.squareup.picasso.Callback;

public class MemeChatItemWidget extends BaseChatItemWidget {

    protected MemeChatItemWidget(BaseChatItem item) {
        super(item);
    }

    @Override
    public int getLayoutRes() {
        if (!item.isOwnMessage()) {
            return LayoutIds.w_chat_widget_meme_left;
        } else {
            return LayoutIds.w_chat_widget_meme_right;
        }
    }

    @Override
    public void bind(final View view) {
        super.bind(view);

        // The loading state is set before rendering starts, so the callback has something to clear
        // or turn into an error.
        showLoading(view);

        ChatItemMeme meme = (ChatItemMeme) item;

        FitCenterImageView imageView = (FitCenterImageView)
                view.findViewById(ResourceIds2.w_chat_widget_meme_imageview);
        // A new MemeRenderer is built from the view's context on every bind; this caller passes
        // true, while the media page view passes false.
        MemeRenderer memeRenderer = new MemeRenderer(view.getContext());
        memeRenderer.showMemeWithListener(meme.meme, imageView,
                (TextView) view.findViewById(ResourceIds2.w_chat_widget_meme_top_textview),
                (TextView) view.findViewById(ResourceIds2.w_chat_widget_meme_bottom_textview),
                true, new Callback() {

                    @Override
                    public void onSuccess() {
                        hideLoading(view);
                    }

                    @Override
                    public void onError() {
                        showError(view);
                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemActions.isSelectable()) {
                    MemeChatItemWidget.this.onClick(v);
                } else {
                    // Outside selection mode the tap reports this item to itemActions rather than
                    // acting on it here.
                    itemActions.onItemChanged(MemeChatItemWidget.this.item);
                }
            }
        });

        imageView.setOnLongClickListener(this);
    }
}
