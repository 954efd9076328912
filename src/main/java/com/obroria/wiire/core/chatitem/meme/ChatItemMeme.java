/*
 * A chat item that holds a Meme and saves it through both Parcel and JSON, on top of
 * BaseChatItem's fields. It creates a MemeChatItemWidget for the chat list and a MemeMediaPageView
 * for the media pager on first request and caches both. The meme's altText is written as a
 * one-element "attachments" JSON array and read back from that array. After a successful upload
 * that matches this item, altText is replaced by the first sent attachment.
 */
package com.obroria.wiire.core.chatitem.meme;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.meme.Meme;
import com.obroria.wiire.core.message.MessageMetaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemMeme extends BaseChatItem {

    public ChatItemMeme(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: base fields first, then the meme.
        this.meme = in.readParcelable(Meme.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.meme, flags);
    }

    public static final Parcelable.Creator<ChatItemMeme> CREATOR = new Parcelable.Creator<ChatItemMeme>() {
        public ChatItemMeme createFromParcel(Parcel source) {
            return new ChatItemMeme(source);
        }

        public ChatItemMeme[] newArray(int size) {
            return new ChatItemMeme[size];
        }
    };

    protected Meme meme;

    public ChatItemMeme(String senderId, String sendId,
            MessageMetaData metaData, Meme meme) {
        super(senderId, sendId, metaData);
        this.meme = meme;
    }

    /**
     * This constructor leaves meme null, so readJson has to fill it before toJson or either view
     * uses it.
     */
    public ChatItemMeme(String sendId) {
        super(sendId);
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public ChatItemWidget getWidget() {
        // The widget is created once and reused on later calls; renderer follows the same rule
        // below.
        if (widget == null) {
            widget = new MemeChatItemWidget(this);
        }
        return widget;
    }

    @Override
    public ChatItemRenderer getRenderer() {
        if (renderer == null) {
            renderer = new MemeMediaPageView(this);
        }
        return renderer;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("meme", meme.toJson());

        // altText is optional; without it no "attachments" key is written, and readJson then keeps
        // whatever altText Meme.fromJson produced.
        if (meme.altText != null) {
            JSONArray attachments = new JSONArray();
            attachments.put(meme.altText);

            json.put("attachments", attachments);
        }

        return json;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        // getJSONObject throws JSONException when "meme" is absent, so the JSON for a meme item
        // must contain it.
        this.meme = Meme.fromJson(json.getJSONObject("meme"));

        JSONArray attachments = json.optJSONArray("attachments");
        if (attachments != null && attachments.length() > 0) {
            meme.altText = attachments.getString(0);
        }
    }

    @Override
    public void onUploadDone(String sendId, boolean success,
            JSONArray sentAttachments) {
        super.onUploadDone(sendId, success, sentAttachments);

        // altText changes only when the upload succeeded and sendId equals the metadata text; if
        // index 0 is missing, the JSONException is printed and altText stays as it was.
        if (success && sendId.equals(metaData.getText())) {
            try {
                meme.altText = sentAttachments.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
