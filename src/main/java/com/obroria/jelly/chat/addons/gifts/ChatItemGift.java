/*
 * Chat item that carries a gift identifier on top of the base chat item. Parcel and JSON round
 * trips both include the id. It reports type 101 and displays itself through a lazily created
 * GiftChatWidget instead of a renderer.
 */
package com.obroria.jelly.chat.addons.gifts;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.message.MessageMetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemGift extends BaseChatItem {

    /**
     * Key into GiftCatalog.giftsById. It stays 0 after the single-argument constructor unless
     * readJson or a parcel sets it.
     */
    protected int giftId;

    public static final Parcelable.Creator<ChatItemGift> CREATOR = new Parcelable.Creator<ChatItemGift>() {
        @Override
        public ChatItemGift createFromParcel(Parcel in) {
            return new ChatItemGift(in);
        }

        @Override
        public ChatItemGift[] newArray(int size) {
            return new ChatItemGift[size];
        }
    };

    /**
     * Reads must follow the order writeToParcel writes: base fields first, then the gift id.
     */
    public ChatItemGift(Parcel in) {
        super(in);
        giftId = in.readInt();
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(giftId);
    }


    public ChatItemGift(String ownMessageId, String text, MessageMetaData metaData, int giftId) {
        super(ownMessageId, text, metaData);
        this.giftId = giftId;
    }

    public ChatItemGift(String ownUserId) {
        super(ownUserId);
    }

    @Override
    public int getType() {
        return 101;
    }

    @Override
    public ChatItemWidget getWidget() {
        // The widget is created on the first call and the same instance is returned afterwards.
        if (widget == null) {
            widget = new GiftChatWidget(this);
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
        json.put("gift_id", giftId);
        return json;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // getInt throws JSONException when gift_id is absent or not convertible to an int, so such
        // JSON fails to load as a gift.
        this.giftId = json.getInt("gift_id");
    }
}
