/*
 * A chat message item that carries a map position, an optional image URI and at most one
 * attachment string, and can be saved both to an Android Parcel and to JSON. Both formats first
 * let the base class write or read its own data, then add the location fields. The JSON form holds
 * latitude, longitude and the attachment, but not the image URI. Once an upload succeeds,
 * onUploadDone stores the first returned attachment.
 */
package com.obroria.wiire.core.chatitem.location;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.message.MessageMetaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemLocation extends BaseChatItem {

    /**
     * Fields must be read in the same order writeToParcel writes them, after the base class data;
     * changing either order would misread the parcel.
     */
    public ChatItemLocation(Parcel in) {
        super(in);
        this.position = in.readParcelable(LatLng.class.getClassLoader());
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
        this.attachment = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.position, flags);
        dest.writeParcelable(this.imageUri, flags);
        dest.writeString(this.attachment);
    }

    public static final Parcelable.Creator<ChatItemLocation> CREATOR = new Parcelable.Creator<ChatItemLocation>() {
        public ChatItemLocation createFromParcel(Parcel source) {
            return new ChatItemLocation(source);
        }

        public ChatItemLocation[] newArray(int size) {
            return new ChatItemLocation[size];
        }
    };

    protected LatLng position;

    protected Uri imageUri;

    protected String attachment;

    public ChatItemLocation(String senderId, String sendId, MessageMetaData metaData,
            LatLng position, Uri imageUri) {
        super(senderId, sendId, metaData);
        this.position = position;
        this.imageUri = imageUri;
    }

    public ChatItemLocation(String sendId) {
        super(sendId);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public ChatItemWidget getWidget() {
        // The widget is created on first use and then reused on later calls.
        if (widget == null) {
            widget = new LocationChatItemWidget(this);
        }
        return widget;
    }

    @Override
    public ChatItemRenderer getRenderer() {
        return null;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // position must be set before this call, by the full constructor, the parcel or readJson,
        // because latitude and longitude are read from it directly.
        json.put("lat", position.latitude);
        json.put("lon", position.longitude);
        // When set, the attachment is written as a one-element array under "attachments"; when
        // null, the key is left out.
        if (attachment != null) {
            JSONArray attachments = new JSONArray();
            attachments.put(attachment);

            json.put("attachments", attachments);
        }
        return json;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        this.position =
                new LatLng(json.getDouble("lat"), json.getDouble("lon"));
        // A missing "attachments" key gives a null attachment; otherwise only the first element is
        // kept.
        JSONArray attachments = json.optJSONArray("attachments");
        this.attachment = attachments != null ? attachments.getString(0) : null;
    }

    @Override
    public void onUploadDone(String sendId, boolean success, JSONArray sentAttachments) {
        super.onUploadDone(sendId, success, sentAttachments);

        // The attachment is only taken when the upload succeeded and its sendId equals the
        // metadata text; if reading it fails, the stack trace is printed and the previous value
        // stays.
        if (success && sendId.equals(metaData.getText())) {
            try {
                this.attachment = sentAttachments.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
