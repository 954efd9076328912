/*
 * Holds one chat-list entry: chat id, a short preview text, a timestamp, whether the last message
 * came from the local user, a pending flag and a free-form JSON extras object. ChatSummaryStore
 * writes these fields to a row and rebuilds them from one.
 */
package com.obroria.wiire.core.chatstore;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSummary {

    private String chatId;
    private String brief;
    private long timestamp;
    private JSONObject extras;
    private boolean wasSenderSelf;
    /**
     * Starts false and changes only through setPending, e.g. from the stored column in
     * ChatSummaryStore.fromCursor.
     */
    private boolean pending;

    public ChatSummary(String chatId, String briefText, long timestamp, boolean wasSenderSelf) {
        this.chatId = chatId;
        this.brief = briefText;
        this.timestamp = timestamp;
        this.wasSenderSelf = wasSenderSelf;
        // Extras start empty, so getExtras and putExtra see an object unless setExtras later
        // passes null.
        this.extras = new JSONObject();
    }

    public boolean isPending() {
        return pending;
    }

    public String getChatId() {
        return chatId;
    }

    public String getBrief() {
        return brief;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSenderSelf() {
        return wasSenderSelf;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public JSONObject getExtrasObject(String key) throws JSONException {
        // Throws JSONException when the key is absent or its value is not an object.
        return extras.getJSONObject(key);
    }

    public void putExtra(String key, JSONObject value) throws JSONException {
        extras.put(key, value);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * The hash depends only on chatId and throws NullPointerException when chatId is null.
     */
    @Override
    public int hashCode() {
        return chatId.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + " chatId " + chatId + " brief " + brief + " timestamp " + timestamp + " pending " + pending + " wasSenderSelf " + wasSenderSelf;
    }
}
