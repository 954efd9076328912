/*
 * A chat entry that carries only a text string and offers no user interaction: isSelected returns
 * false and any selection listener is ignored. Its widget is built on first request, and it passes
 * between Android components as a Parcel holding just that string, written by writeToParcel and
 * read back through CREATOR and the Parcel constructor.
 */
package com.obroria.wiire.core.chatitem.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemSelectionListener;
import com.obroria.wiire.core.chatitem.ChatItemWidget;

import org.json.JSONObject;

public class ChatItemSystem implements ChatItem {
	protected String text;
	private ChatItemSystemWidget widget;

	/**
	 * Android calls this to unparcel items, and it hands the Parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ChatItemSystem> CREATOR = new Parcelable.Creator<ChatItemSystem>() {

		public ChatItemSystem createFromParcel(Parcel source) {
			return new ChatItemSystem(source);
		}

		public ChatItemSystem[] newArray(int size) {
			return new ChatItemSystem[size];
		}

	};

	public ChatItemSystem(String text) {
		this.text = text;
	}

	@Override
	public int getType() {
		return -1;
	}

	@Override
	public ChatItemWidget getWidget() {
		// The widget is created once and cached, so repeated calls return the same instance. It is
		// not written to the Parcel, so a restored copy builds its own.
		if (widget == null) {
			widget = new ChatItemSystemWidget(this);
		}
		return widget;
	}

	@Override
	public ChatItemRenderer getRenderer() {
		return null;
	}

	@Override
	public void setSelectionListener(
			ChatItemSelectionListener selectionListener) {
		// System chat item does not support user interaction

	}

	@Override
	public boolean isSelected() {
		// System chat item does not support user interaction
		return false;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void readJson(JSONObject obj) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
	}

	public ChatItemSystem(Parcel in) {
		this.text = in.readString();
	}

}
