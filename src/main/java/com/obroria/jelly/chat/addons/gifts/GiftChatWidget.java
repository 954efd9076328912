/*
 * Displays a gift inside a chat message. The layout is chosen by message ownership, right for own
 * messages and left otherwise. The image comes from the gift catalog, looked up by the item's gift
 * id.
 */
package com.obroria.jelly.chat.addons.gifts;

import android.view.View;
import android.widget.ImageView;

import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;

public class GiftChatWidget extends BaseChatItemWidget {

    protected GiftChatWidget(BaseChatItem item) {
        super(item);
    }

    @Override
    public int getLayoutRes() {
        return item.isOwnMessage() ? R.layout.w_chat_widget_gift_right : R.layout.w_chat_widget_gift_left;
    }

    @Override
    public void bind(View rootView) {
        super.bind(rootView);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.w_chat_widget_gift_imageview);
        GiftItem gift = GiftCatalog.giftsById.get(((ChatItemGift) item).giftId);
        // An id missing from the catalog clears the image instead of failing.
        if (gift != null) {
            imageView.setImageResource(gift.chatImageRes);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
