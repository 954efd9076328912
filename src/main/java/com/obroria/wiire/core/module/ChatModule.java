/*
 * Base for chat add-ons that contribute a view and their own message types to a chat screen.
 * Subclasses decide which item types and chats they handle, parse JSON into ChatItem objects and
 * supply a preview text. The host wires in a ModuleListener, SendCallback, fragment and
 * ChatAddonsManager through setters. sendMessage forwards only the chat id and the brief text to
 * the SendCallback. The lifecycle hooks do nothing unless overridden.
 */
package com.obroria.wiire.core.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatroom.ChatAddonsManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChatModule {

    public Context context;

    protected boolean enabled;
    /**
     * Nothing in this class sets loaded, so it stays false unless a subclass changes it.
     */
    protected boolean loaded;

    public ModuleListener listener;
    public Activity activity;

    protected SendCallback sendCallback;

    public ChatAddonsManager chatRoom;
    protected Fragment fragment;

    protected ChatModule(Context context) {
        this.context = context;

        // activity stays null when the context is not an Activity, e.g. an application context.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void setListener(ModuleListener listener) {
        this.listener = listener;
    }

    public void setSendCallback(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * setSendCallback must have been called first, or this throws NullPointerException. The item
     * itself is not forwarded, only its brief text.
     */
    public void sendMessage(String chatId, ChatItem chatItem) {
        sendCallback.onSend(chatId, getBriefText(chatItem));
    }

    public abstract View createView(ViewGroup container);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean isTypeSupported(int type);

    public abstract boolean isChatSupported(String chatId);

    public abstract ChatItem parseChatItem(JSONObject data, int type, String fileName) throws JSONException;

    public abstract String getModuleName();

    public abstract String getBriefText(ChatItem chatItem);

    public abstract int getTitleRes();

    public abstract int getIconRes();

    public boolean isLoaded() {
        return loaded;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public abstract void refresh();

    public void setChatRoom(ChatAddonsManager chatRoom) {
        this.chatRoom = chatRoom;
    }
}
