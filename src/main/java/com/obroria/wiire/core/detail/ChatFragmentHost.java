package com.obroria.wiire.core.detail;

import androidx.fragment.app.Fragment;

/**
 * An activity that shows a fragment over the whole chat.
 */
public interface ChatFragmentHost {
    void showFullScreen(Fragment fragment);
}
