/*
 * Callback that receives the chat item the user clicked.
 */
package com.obroria.wiire.core.chatroom;

import com.obroria.wiire.core.chatitem.ChatItem;

public interface ChatItemListener {
    void onItemClick(ChatItem chatItem);
}
