package com.obroria.wiire.core.chatitem;

/**
 * Used to toggle side effects on single chat item actions (long press & tap)
 */
public interface ChatItemActions {
    boolean isSelectable();

    int getHighlightColor();

    void onItemChanged(ChatItem item);
}
