/*
 * Plain holder for one message row rebuilt by ChatMessageStore.fromCursor. It keeps a reference to
 * the store that built it alongside the row's id, sender, JSON body, timestamp and status.
 */
package com.obroria.wiire.core.chatstore;

public class ChatMessageRecord {
    final ChatMessageStore store;

    public int id;
    public String messageJson;
    public String senderId;
    public long timestamp;
    public int status;

    public ChatMessageRecord(ChatMessageStore store, int id, String senderId, String messageJson, long timestamp, int status) {
        this.store = store;
        this.id = id;
        this.senderId = senderId;
        this.messageJson = messageJson;
        this.timestamp = timestamp;
        this.status = status;
    }
}
