package com.obroria.wiire.core.chatitem;

import android.view.View;

/**
 * Represents a single chat item's rendering component.
 */
public interface ChatItemRenderer {
    int getLayoutRes();

    void bind(View view);
}
