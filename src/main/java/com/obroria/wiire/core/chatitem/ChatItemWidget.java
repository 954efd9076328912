package com.obroria.wiire.core.chatitem;

import android.view.View;

/**
 * Represents a chat item's interaction component.
 */
public interface ChatItemWidget {
    int getLayoutRes();

    void bind(View view);

    void updateBackground();

    void setItemActions(ChatItemActions itemActions);
}
