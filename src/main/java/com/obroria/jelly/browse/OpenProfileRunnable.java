/*
 * Opens the tapped user's profile: it builds a ProfileMenuItem from the activity held by the
 * listener's binder and from the listener's user, then calls refresh.
 */
package com.obroria.jelly.browse;

import com.obroria.jelly.user.menu.ProfileMenuItem;

class OpenProfileRunnable
        implements Runnable {
    final BrowseItemClickListener listener;

    OpenProfileRunnable(BrowseItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new ProfileMenuItem(listener.binder.activity, listener.user).refresh();
    }
}
