/*
 * A text chat entry that leaves its text, sender and metadata to BaseChatItem. It adds a type
 * code, a ChatItemTextWidget built on demand, and a Parcelable CREATOR that rebuilds instances
 * through the Parcel constructor.
 */
package com.obroria.wiire.core.chatitem.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.message.MessageMetaData;

/**
 * Chat text item.
 * 
 * 
 */
public class ChatItemText extends BaseChatItem {

	public ChatItemText(String text) {
		super(text);
	}

	public ChatItemText(String text, String senderId,
			MessageMetaData messageMetaData) {
		super(text, senderId, messageMetaData);
	}

	/**
	 * This constructor is used in parcelable only
	 * 
	 * @param parcel
	 */
	public ChatItemText(Parcel parcel) {
		super(parcel);
	}

	public static final Parcelable.Creator<ChatItemText> CREATOR = new Parcelable.Creator<ChatItemText>() {
		public ChatItemText createFromParcel(Parcel parcel) {
			return new ChatItemText(parcel);
		}

		public ChatItemText[] newArray(int size) {
			return new ChatItemText[size];
		}
	};

	@Override
	public int getType() {
		// Type code 0 keeps this apart from the -1 that ChatItemSystem returns.
		return 0;
	}

	@Override
	public ChatItemWidget getWidget() {
		// The widget field comes from BaseChatItem. It is filled on the first call and reused
		// afterwards.
		if (widget == null) {
			widget = new ChatItemTextWidget(this);
		}
		return widget;
	}

	@Override
	public ChatItemRenderer getRenderer() {
		return null;
	}
}
