/*
 * Holds the shared state of a chat message item (sender, text, metadata, flag, selection) and
 * moves it through Parcel and JSON. The constructors that take metadata register the item with
 * Wiire.messageSender unless the metadata count is 0 or 3, and with Wiire.preferenceLoader when it
 * is 1. Message and upload events whose id matches metaData.getText() are passed on to the widget,
 * which redraws. Selection changes go through setSelected, so the widget background and the
 * selection listener stay in step.
 */
package com.obroria.wiire.core.chatitem;

import android.os.Parcel;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.UploadListener;
import com.obroria.wiire.core.message.MessageListener;
import com.obroria.wiire.core.message.MessageMetaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements basic functionality for all chat items.
 */
public abstract class BaseChatItem implements ChatItem, UploadListener, MessageListener {
    public String senderId;
    public String text;
    public MessageMetaData metaData;
    /**
     * Optional marker, written to JSON only when non-empty and read back as an empty string when
     * the key is absent.
     */
    public String flag;

    protected BaseChatItemWidget widget;
    protected MediaChatItemRenderer renderer;

    protected ChatItemSelectionListener selectionListener;

    public boolean selected;

    protected BaseChatItem(String senderId, String text, MessageMetaData metaData) {
        this.senderId = senderId;
        this.text = text;
        this.metaData = metaData;

        // Registration depends on the count: with 2 the item joins messageSender only, and with 1
        // it joins both messageSender and preferenceLoader.
        if (metaData.getCount() != 0 && metaData.getCount() != 3) {
            Wiire.messageSender.addListener(this);
        }

        if (metaData.getCount() == 1) {
            Wiire.preferenceLoader.addListener(this);
        }
    }

    /**
     * Builds an item with fresh metadata (count 0, current time). It registers no listeners,
     * because count 0 is one of the values the other constructors skip.
     */
    protected BaseChatItem(String senderId) {
        this.senderId = senderId;
        metaData = new MessageMetaData("", 0, System.currentTimeMillis());
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other restores fields into the wrong slots.
     */
    public BaseChatItem(Parcel in) {
        senderId = in.readString();
        text = in.readString();
        metaData = in.readParcelable(MessageMetaData.class.getClassLoader());
        selected = in.readByte() == 1;
        flag = in.readString();

        if (metaData.getCount() != 0 && metaData.getCount() != 3) {
            Wiire.messageSender.addListener(this);
        }

        if (metaData.getCount() == 1) {
            Wiire.preferenceLoader.addListener(this);
        }
    }


    // parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderId);
        dest.writeString(text);
        dest.writeParcelable(metaData, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Compares senderId with Wiire.lastText, so senderId must be non-null here.
     */
    public boolean isOwnMessage() {
        return senderId.equals(Wiire.lastText);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("text", text);
        json.put("type", getType());
        if (flag != null && !flag.isEmpty()) {
            json.put("flag", flag);
        }
        return json;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        text = json.getString("text");
        flag = json.optString("flag", "");
    }

    @Override
    public void setSelectionListener(ChatItemSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Does nothing when the state is unchanged, so the listener hears only real toggles.
     * getWidget() must return a widget here, because its background is redrawn before the listener
     * is told.
     */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            getWidget().updateBackground();

            // notify listener of changes
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(this, selected);
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    // message listener
    @Override
    public void onMessage(String id, int status) {
        // Only events for this item's id are taken. The status is stored as the metadata count
        // before the widget is told, so a later rebind shows the latest state.
        if (id.equals(metaData.getText())) {
            metaData.setCount(status);
            if (widget != null) {
                widget.onMessage(id, status);
            }
        }
    }

    // upload listener

    @Override
    public void onUploadProgress(String id, int progress) {
        if (id.equals(metaData.getText()) && widget != null) {
            widget.onUploadProgress(id, progress);
        }
    }

    @Override
    public void onUploadDone(String id, boolean success, JSONArray files) {
        if (id.equals(metaData.getText()) && widget != null) {
            widget.onUploadDone(id, success, files);
        }
    }
}
