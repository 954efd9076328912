/*
 * Holds a chat video message as a chat item: the video and thumbnail URIs, the display size and,
 * after upload, a local path and a remote URL. These fields move three ways. The Parcel
 * constructor and writeToParcel must read and write them in the same order. toJson and readJson
 * store them under short keys. onUploadDone fills the two paths from a successful upload result
 * and rebinds the widget. getWidget and getRenderer build their views lazily, once per item, so
 * onUploadDone rebinds the same cached widget.
 */
package com.obroria.wiire.core.chatitem.video;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.message.MessageMetaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemVideo extends BaseChatItem {
	protected int width;
	protected int height;
	protected Uri videoUri;
	protected Uri thumbnailUri;
	/**
	 * Set from index 0 of the upload result or the attachments array; when non-null, the widget
	 * and the page both play it in place of videoUri.
	 */
	protected String localVideoPath;
	/**
	 * Set from index 1 of the same arrays; when non-null, the thumbnail is requested through the
	 * attachment helper instead of loaded from thumbnailUri.
	 */
	protected String remoteVideoUrl;

	public ChatItemVideo(String text) {
		super(text);
	}

	public ChatItemVideo(String text, String senderId,
			MessageMetaData messageMetaData, Uri videoUri, Uri thumbnailUri,
			int width, int height) {
		super(text, senderId, messageMetaData);
		this.videoUri = videoUri;
		this.thumbnailUri = thumbnailUri;
		this.width = width;
		this.height = height;
	}

	/**
	 * This constructor is used in parcelable only
	 * 
	 * @param parcel
	 */
	public ChatItemVideo(Parcel parcel) {
		// Reads in exactly the order writeToParcel writes: base fields, video Uri, thumbnail Uri,
		// local path, remote URL, width, height; reordering one side shifts every later field.
		super(parcel);
		this.videoUri = parcel.readParcelable(Uri.class.getClassLoader());
		this.thumbnailUri = parcel.readParcelable(Uri.class.getClassLoader());
		this.localVideoPath = parcel.readString();
		this.remoteVideoUrl = parcel.readString();
		this.width = parcel.readInt();
		this.height = parcel.readInt();
	}

	public static final Parcelable.Creator<ChatItemVideo> CREATOR = new Parcelable.Creator<ChatItemVideo>() {
		public ChatItemVideo createFromParcel(Parcel parcel) {
			return new ChatItemVideo(parcel);
		}

		public ChatItemVideo[] newArray(int size) {
			return new ChatItemVideo[size];
		}
	};

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public ChatItemWidget getWidget() {
		// Created on first request and then reused, so every caller and the rebind in onUploadDone
		// share one widget per item.
		if (widget == null) {
			widget = new ChatItemVideoWidget(this);
		}
		return widget;
	}

	@Override
	public ChatItemRenderer getRenderer() {
		if (renderer == null) {
			renderer = new ChatItemVideoPage(this);
		}
		return renderer;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.videoUri, flags);
		dest.writeParcelable(this.thumbnailUri, flags);
		dest.writeString(this.localVideoPath);
		dest.writeString(this.remoteVideoUrl);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject childJson = super.toJson();
		// readJson reads these keys back with getInt.
		childJson.put("w", this.width);
		childJson.put("h", this.height);

		// Attachments are only written once both paths are known
		if (localVideoPath != null && remoteVideoUrl != null) {
			JSONArray attachements = new JSONArray();
			// The order matters: readJson and onUploadDone both take index 0 as the local path and
			// index 1 as the remote URL.
			attachements.put(localVideoPath);
			attachements.put(remoteVideoUrl);

			childJson.put("attachments", attachements);
		}
		return childJson;
	}

	@Override
	public void readJson(JSONObject obj) throws JSONException {
		super.readJson(obj);

		localVideoPath = obj.getJSONArray("attachments").getString(0);
		remoteVideoUrl = obj.getJSONArray("attachments").getString(1);

		this.width = obj.getInt("w");
		this.height = obj.getInt("h");
	}

	@Override
	public void onUploadDone(String msgId, boolean result, JSONArray jsonArray) {
		super.onUploadDone(msgId, result, jsonArray);
		// Only a successful upload whose id equals the metadata text updates the paths; a
		// JSONException from a short array is printed and the rebind is skipped.
		if (result && msgId.equals(metaData.getText())) {
			try {
				localVideoPath = jsonArray.getString(0);
				remoteVideoUrl = jsonArray.getString(1);

				// Rebinding the widget with the uploaded attachments
				widget.rebind();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
