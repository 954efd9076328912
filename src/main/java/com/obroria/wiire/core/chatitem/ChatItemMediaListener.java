/*
 * Callbacks for when a view, or a view for a given chat item, is created.
 */
package com.obroria.wiire.core.chatitem;

import android.view.View;

public interface ChatItemMediaListener {
    void onViewCreated(View view);

    void onItemViewCreated(ChatItem item, View view);
}
