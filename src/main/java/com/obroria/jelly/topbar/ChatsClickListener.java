/*
 * Chats button handler for the top bar. On a NavigationHost activity, and only when the
 * notification helper's shouldShowChatTabs returns false, it pops the current content and shows a
 * new ChatTabsFragment.
 */
package com.obroria.jelly.topbar;

import android.app.Activity;
import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.ChatTabsFragment;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;

class ChatsClickListener implements View.OnClickListener {

    final TopBarView topBar;
    final Activity activity;

    ChatsClickListener(TopBarView topBar, Activity activity) {
        this.topBar = topBar;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity instanceof NavigationHost) {
            if (!AppServices.getNotificationHelper().shouldShowChatTabs(activity)) {

                ContentNavigator navigator = ((NavigationHost) activity).getNavigator();
                // The current content is popped before the tabs are shown, so the tabs take its
                // place rather than sitting above it.
                navigator.popContent();
                navigator.showFragment(new ChatTabsFragment(), false);
            }
        }
    }
}
