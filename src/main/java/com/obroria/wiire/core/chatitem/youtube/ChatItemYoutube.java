/*
 * Holds a chat item that carries a YouTube video and persists it both through an Android Parcel
 * and through JSON. The Parcel constructor and writeToParcel each handle the base fields first and
 * then the video, and readJson and toJson do the same with the video stored under the "video" key.
 * The widget is built on the first getWidget call and reused after that, and getRenderer returns
 * null.
 */
package com.obroria.wiire.core.chatitem.youtube;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.youtube.YoutubeVideo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemYoutube extends BaseChatItem {

    protected YoutubeVideo video;

    /**
     * Parcelable requires this to rebuild items from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ChatItemYoutube> CREATOR = new Parcelable.Creator<ChatItemYoutube>() {
        @Override
        public ChatItemYoutube createFromParcel(Parcel in) {
            return new ChatItemYoutube(in);
        }

        @Override
        public ChatItemYoutube[] newArray(int size) {
            return new ChatItemYoutube[size];
        }
    };

    public ChatItemYoutube(String id, String senderId, MessageMetaData metaData, YoutubeVideo video) {
        super(id, senderId, metaData);
        this.video = video;
    }

    /**
     * This leaves video null, so readJson must run before toJson or binding, because both
     * dereference it.
     */
    public ChatItemYoutube(String senderTag) {
        super(senderTag);
    }

    public ChatItemYoutube(Parcel in) {
        super(in);
        // This must read in the order writeToParcel writes, base fields and then the video, or the
        // values are misread.
        video = in.readParcelable(YoutubeVideo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(video, flags);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json =  super.toJson();
        json.put("video", video.toJson());
        return json;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // getJSONObject throws JSONException when "video" is missing or is not an object.
        video = YoutubeVideo.fromJson(json.getJSONObject("video"));
    }

    @Override
    public int getType() {
        // message type id of YouTube items
        return 6;
    }

    @Override
    public ChatItemWidget getWidget() {
        // The widget is cached in the inherited field, so each item builds its binder once.
        if (widget == null) {
            widget = new YoutubeChatItemBinder(this);
        }
        return widget;
    }

    @Override
    public ChatItemRenderer getRenderer() {
        return null;
    }
}
