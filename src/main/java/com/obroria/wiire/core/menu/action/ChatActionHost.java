/*
 * Gives chat actions the current selection, its conversation id, and a way to clear that
 * selection.
 */
package com.obroria.wiire.core.menu.action;

import com.obroria.wiire.core.chatitem.ChatItem;

import java.util.ArrayList;

public interface ChatActionHost
{
    void clearSelection();

    ArrayList<ChatItem> getSelectedItems();

    String getConversationId();
}
