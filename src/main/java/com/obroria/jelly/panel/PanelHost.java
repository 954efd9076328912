/*
 * Activity-side contract that gives panels their manager and reports panel selection.
 */
package com.obroria.jelly.panel;

import com.obroria.jelly.ActivityHost;

public interface PanelHost extends ActivityHost {
    void onPanelItemSelected(PanelFragment panel);
    PanelManager getPanelManager();
    PanelManager getPanelController();
    com.obroria.jelly.navigation.ContentNavigator getNavigator();
}
