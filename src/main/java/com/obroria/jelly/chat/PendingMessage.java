/*
 * Holds a chat message that is waiting to be sent: its text, a local id, a JSON payload, any
 * attachment files and the ChatActivity it belongs to. All fields except the activity are public
 * and mutable.
 */
package com.obroria.jelly.chat;

import java.io.File;

import org.json.JSONObject;

public class PendingMessage {
    public String text;
    public File[] attachments;

    final ChatActivity activity;

    public String localId;
    public JSONObject payload;

    public PendingMessage(ChatActivity activity,
                          String message,
                          String localId,
                          JSONObject payload,
                          File[] attachments) {
        this.activity = activity;
        this.text = message;
        this.localId = localId;
        this.payload = payload;
        this.attachments = attachments;
    }
}
