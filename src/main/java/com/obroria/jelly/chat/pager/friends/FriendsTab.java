/*
 * Describes the friends-list tab: its title string, its icon, the "friendlist" tag, and a new
 * FriendsListFragment for each createFragment call.
 */
package com.obroria.jelly.chat.pager.friends;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.chat.pager.TabItem;
import com.obroria.jelly.plus.R;

public class FriendsTab extends TabItem {
	@Override
	public int getTitleResId() {
		return R.string.friends_list;
	}

	@Override
	public int getIconResId() {
		return R.drawable.friendlist_ico;
	}
	
	@Override
	public Fragment createFragment() {
		return new FriendsListFragment();
	}

	@Override
	public String getTag() {
		return "friendlist";
	}
}
