package com.obroria.wiire.core.chatitem.system;

import android.view.View;
import android.widget.TextView;

import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.chatitem.ChatItemActions;
import com.obroria.wiire.core.chatitem.ChatItemWidget;

/**
 * Chat item widget to print system message. System messages are bind to views
 * with only one {@link TextView} called 'w_chat_widget_system_textview'.
 * 
 * 
 */
public class ChatItemSystemWidget implements ChatItemWidget {

	private ChatItemSystem item;

	public ChatItemSystemWidget(ChatItemSystem item) {
		this.item = item;
	}

	@Override
	public int getLayoutRes() {
		return LayoutIds.w_chat_widget_system;
	}

	@Override
	public void bind(View view) {
		TextView text = (TextView) view
				.findViewById(ResourceIds2.w_chat_widget_system_textview);
		text.setText(item.text);
	}

	@Override
	public void updateBackground() {
		// System messages does not have any background

	}

	@Override
	public void setItemActions(ChatItemActions itemActions) {
		// System messages does not support user interaction

	}

}
