/*
 * Supplies a ViewPager with one fragment per TabItem, built by that tab's createFragment whenever
 * the pager asks for a position.
 */
package com.obroria.jelly.chat.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ChatTabsAdapter extends FragmentPagerAdapter {
	private TabItem[] tabs;

	public ChatTabsAdapter(FragmentManager fm, TabItem[] tabs) {
		super(fm);

		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return tabs[position].createFragment();
	}

	@Override
	public int getCount() {
		return tabs.length;
	}
}
