package com.obroria.wiire.core.chatitem;

/**
 * Listen for changes in chat item selection.
 */
public interface ChatItemSelectionListener {
    void onSelectionChanged(ChatItem item, boolean selected);
}
