/*
 * Wraps a MenuAction as a MenuEntry: it builds an Android menu item from the action's label and
 * calls the action's refresh on execute.
 */
package com.obroria.jelly.photos;

import android.view.Menu;
import android.view.MenuItem;

import com.obroria.wiire.core.menu.MenuEntry;

public class ActionMenuItem implements MenuEntry {

    private int itemId;
    private int groupId;
    private int order;
    protected MenuAction action;

    /**
     * The order value is passed before the group id.
     */
    public ActionMenuItem(int itemId, int orderId, int groupId, MenuAction action) {
        this.itemId = itemId;
        this.groupId = groupId;
        this.order = orderId;
        this.action = action;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public MenuItem createMenuItem(Menu menu) {
        MenuItem menuitem = menu.add(groupId, itemId,
                order,
                action.getLabel());

        // A nonzero getCount value is used as an icon resource id, and only items given an icon
        // can show in the action bar.
        if (action.getCount() != 0) {
            menuitem.setIcon(action.getCount()).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return menuitem;
    }

    @Override
    public void execute() {
        action.refresh();
    }
}
