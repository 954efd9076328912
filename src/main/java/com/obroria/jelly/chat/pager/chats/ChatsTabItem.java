/*
 * Tab for the chat list: supplies its title string, its icon, the tag "chat list" and a new
 * ChatsListFragment each time createFragment is called.
 */
package com.obroria.jelly.chat.pager.chats;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.chat.CallbackRegistry;
import com.obroria.jelly.chat.pager.TabItem;
import com.obroria.jelly.plus.R;

public class ChatsTabItem extends TabItem {

    private final CallbackRegistry registry;

    public ChatsTabItem(CallbackRegistry registry) {
        this.registry = registry;
    }

    @Override
    public int getTitleResId() {
        return R.string.chats;
    }

    @Override
    public int getIconResId() {
        return R.drawable.chatlist_ico;
    }

    @Override
    public Fragment createFragment() {
        return new ChatsListFragment();
    }

    @Override
    public String getTag() {
        return "chat list";
    }
}
