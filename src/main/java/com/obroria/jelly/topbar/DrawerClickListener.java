/*
 * Toggles the menu panel from the drawer button. On a PanelHost activity, a tap closes the panel
 * when a MenuFragment is showing and otherwise opens a new MenuFragment.
 */
package com.obroria.jelly.topbar;

import android.app.Activity;
import android.view.View;

import com.obroria.jelly.menu.MenuFragment;
import com.obroria.jelly.panel.PanelHost;

class DrawerClickListener implements View.OnClickListener {

    final TopBarView topBar;
    final Activity activity;

    DrawerClickListener(TopBarView topBar, Activity activity) {
        this.topBar = topBar;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity instanceof PanelHost) {
            // So a second tap closes the menu the first one opened.
            if(((PanelHost) activity).getPanelController().getCurrentPanel() instanceof MenuFragment) {
                ((PanelHost) activity).getPanelController().closePanel();
            } else {
                ((PanelHost) activity).getPanelController().openPanel(new MenuFragment());
            }
        }
    }
}
