/*
 * Defines the contract for a parcelable chat list entry: its numeric type, widget and renderer, a
 * JSON round trip, and selection state.
 */
package com.obroria.wiire.core.chatitem;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an atomic component in the chat list.
 */
public interface ChatItem extends Parcelable {
    int getType();

    ChatItemWidget getWidget();

    ChatItemRenderer getRenderer();

    JSONObject toJson() throws JSONException;

    void readJson(JSONObject json) throws JSONException;

    void setSelectionListener(ChatItemSelectionListener listener);

    boolean isSelected();
}
