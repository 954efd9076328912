/*
 * Adapts a ChatAction to a menu entry: the stored group, id and order place the item in the menu,
 * while its title, icon and the work done on selection all come from the wrapped action.
 */
package com.obroria.wiire.core.menu.action;

import android.view.Menu;
import android.view.MenuItem;

import com.obroria.wiire.core.menu.SelectionAction;

public class ActionMenuEntry implements SelectionAction
{
    private ChatAction action;
    private int order, itemId, groupId;

    public ActionMenuEntry(int itemId, int groupId, int order, ChatAction action)
    {
        this.itemId = itemId;
        this.groupId = groupId;
        this.order = order;
        this.action = action;
    }

    @Override
    public int getItemId()
    {
        return itemId;
    }

    @Override
    public MenuItem createMenuItem(Menu menu)
    {
        // Title and icon are read from the action each time the item is created, so the menu shows
        // whatever resource ids the action returns at that moment.
        MenuItem item =  menu.add(groupId, itemId, order, action.getTitleResId());
        item.setIcon(action.getIconResId());
        return item;
    }

    @Override
    public void execute()
    {
        action.execute();
    }
}
