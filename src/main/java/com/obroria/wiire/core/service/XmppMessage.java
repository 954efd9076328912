/*
 * Serializable value object for a message and its metadata. The Message constructor copies the
 * code into type and reads fixed Bundle keys, while the no-argument constructor leaves every field
 * unset for the setters to fill.
 */
package com.obroria.wiire.core.service;

import android.os.Bundle;
import android.os.Message;

import java.io.Serializable;

public class XmppMessage implements Serializable {

    private String messageId;
    private String userId;
    private String token;
    private String to;
    private String body;
    private int type;
    private int presenceStatus;

    public XmppMessage() {
    }

    public XmppMessage(Message message){
        // A null Message leaves every field at null or 0.
        if (message!=null) {
            type = message.what;

            Bundle bundle = message.getData();
            // Missing keys give null strings. body is kept exactly as sent, so a body from
            // ServiceListener.sendMessage is still Base64 encoded here.
            messageId = bundle.getString("messageId");
            userId = bundle.getString("userId");
            token = bundle.getString("token");
            to = bundle.getString("to");
            body = bundle.getString("body");
            // getInt returns 0 when the key is absent.
            presenceStatus = bundle.getInt("presenceStatus");
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getTo() {
        return to;
    }

    public String getBody() {
        return body;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }
}
