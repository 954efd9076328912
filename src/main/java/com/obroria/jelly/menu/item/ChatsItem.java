/*
 * Menu entry that opens the chat tabs in the content area. It does this only when the notification
 * helper says not to show chat tabs.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.ChatTabsFragment;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

public class ChatsItem extends MenuItem2 {
  public ChatsItem() {
    super(R.string.chats, R.drawable.menu_chats_ico);
  }

  @Override
  public void onClick(Activity activity) {
    if (activity instanceof NavigationHost) {
      // When the helper returns true, this method does nothing further.
      if (!AppServices.getNotificationHelper().shouldShowChatTabs(activity)) {
        ContentNavigator navigator = ((NavigationHost) activity).getNavigator();
        navigator.popContent();
        navigator.showFragment(new ChatTabsFragment(), false);
      }
    }
  }
}
