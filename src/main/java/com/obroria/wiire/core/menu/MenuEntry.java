/*
 * Contract for an entry that adds itself to a Menu and runs when chosen.
 */
package com.obroria.wiire.core.menu;

import android.view.Menu;
import android.view.MenuItem;

public interface MenuEntry
{
    int getItemId();

    MenuItem createMenuItem(Menu menu);

    void execute();
}
