/*
 * Chat item for an audio message, reporting type 1, with a local file path and a remote attachment
 * URL. The path and URL are parcelled after the base fields, while JSON carries only the URL, as
 * the first entry of an attachments array. When an upload for this item succeeds, the first
 * returned file becomes the URL and the widget is rebound so it can redraw. getRenderer returns
 * null, so no renderer is supplied.
 */
package com.obroria.wiire.core.chatitem.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.message.MessageMetaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemAudio extends BaseChatItem {
    protected String localPath;
    protected String attachmentUrl;

    public static final Parcelable.Creator<ChatItemAudio> CREATOR = new Parcelable.Creator<ChatItemAudio>() {
        @Override
        public ChatItemAudio createFromParcel(Parcel in) {
            return new ChatItemAudio(in);
        }

        @Override
        public ChatItemAudio[] newArray(int size) {
            return new ChatItemAudio[size];
        }
    };

    /**
     * Base fields are read first, matching writeToParcel, which writes them before the path and
     * the URL.
     */
    public ChatItemAudio(Parcel in) {
        super(in);
        localPath = in.readString();
        attachmentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localPath);
        dest.writeString(attachmentUrl);
    }

    public ChatItemAudio(String senderId, MessageMetaData metaData, String localPath) {
        super(senderId, "", metaData);
        this.localPath = localPath;
    }

    /**
     * Leaves the path and URL null, so toJson omits attachments until a URL is set.
     */
    public ChatItemAudio(String senderId) {
        super(senderId);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public ChatItemWidget getWidget() {
        if (widget == null) {
            widget = new AudioChatItemWidget(this);
        }

        return widget;
    }

    @Override
    public ChatItemRenderer getRenderer() {
        return null;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        // attachments
        JSONArray attachments = json.getJSONArray("attachments");
        // Requires an attachments array with at least one entry; a missing key or an empty array
        // throws JSONException.
        attachmentUrl = attachments.getString(0);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        if (attachmentUrl != null) {
            JSONArray attachments = new JSONArray();
            attachments.put(attachmentUrl);
            json.put("attachments", attachments);
        }

        return json;
    }

    @Override
    public void onUploadDone(String id, boolean success, JSONArray files) {
        // The base call forwards the event to the widget first. On success, files[0] then becomes
        // the URL; if the array cannot be read, the error is printed and the URL stays unchanged.
        super.onUploadDone(id, success, files);
        if (success && id.equals(metaData.getText())) {
            try {
                attachmentUrl = files.getString(0);
                if (widget != null) {
                    widget.rebind();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
