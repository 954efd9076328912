package com.obroria.jelly.chat.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;

public class ChatTabsAdapter extends r {
	private TabItem[] tabs;

	public ChatTabsAdapter(FragmentManager fm, TabItem[] tabs) {
		super(fm);

		this.tabs = tabs;
	}

	@Override
	public Fragment a(int position) {
		return tabs[position].createFragment();
	}

	@Override
	public int b() {
		return tabs.length;
	}
}
