/*
 * Adapts a ChatAction into a SelectionAction by adding a menu item with the stored group, id,
 * order and title, and by forwarding execute to the action.
 */
package com.obroria.jelly.chat;

import android.view.Menu;
import android.view.MenuItem;

import com.obroria.wiire.core.menu.action.ChatAction;
import com.obroria.wiire.core.menu.SelectionAction;

public class MenuEntry implements SelectionAction {

	private int itemId;
	private int groupId;
	private int order;
	private ChatAction menuItem;
	
	public MenuEntry(int itemId, int groupId, int order, ChatAction menuItem) {
		this.itemId = itemId;
		this.groupId = groupId;
		this.order = order;
		this.menuItem = menuItem;
	}
	
	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public MenuItem createMenuItem(Menu menu) {
		
		MenuItem item = menu.add(groupId, itemId, order, menuItem.getTitleResId());
		
		// An icon id of 0 means the action has no icon, so the item keeps the menu's default
		// placement; items with an icon may show in the action bar when there is room.
		if (menuItem.getIconResId() != 0) {
			item.setIcon(menuItem.getIconResId()).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
		return item;
	}

	@Override
	public void execute() {
		menuItem.execute();
	}
}
