/*
 * Search button handler. On a PanelHost activity it flushes pending search-option changes, then
 * opens a new SearchOptionsFragment panel; on other activities a tap does nothing.
 */
package com.obroria.jelly.topbar;

import android.app.Activity;
import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.searchoptions.SearchOptionsFragment;

class SearchClickListener implements View.OnClickListener {

    final TopBarView topBar;
    final Activity activity;

    SearchClickListener(TopBarView topBar, Activity activity) {
        this.topBar = topBar;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity instanceof PanelHost) {
            AppServices.getSearchOptions().flushChanges();
            ((PanelHost) activity).getPanelController().openPanel(new SearchOptionsFragment());
        }
    }
}
