package com.obroria.wiire.core.chatitem.text;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;

/**
 * Chat item widget to print text message on a rounded box.
 * 
 * 
 */
public class ChatItemTextWidget extends BaseChatItemWidget {

	protected ChatItemTextWidget(BaseChatItem item) {
		super(item);
	}

	@Override
	public int getLayoutRes() {
		if (!this.item.isOwnMessage()) {
			return LayoutIds.w_chat_widget_text_left;
		} else {
			return LayoutIds.w_chat_widget_text_right;
		}
	}

}
