/*
 * Casts each element of a Parcelable array to ChatUser; null input returns null, and any element
 * that is not a ChatUser throws ClassCastException.
 */
package com.obroria.jelly.chat.pager;

import android.os.Parcelable;

import com.obroria.jelly.user.ChatUser;

public class ChatUserArrays {
    public static ChatUser[] toChatUsers(Parcelable[] parcelables) {
        ChatUser[] chatUsers = null;
        if (parcelables != null) {
            chatUsers = new ChatUser[parcelables.length];
            for (int i = 0; i < parcelables.length; ++i) {
                chatUsers[i] = (ChatUser) parcelables[i];
            }
        }
        return chatUsers;
    }
}
