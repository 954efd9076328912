/*
 * Click handler on the location label that opens LocationChooserFragment as a panel through the
 * hosting activity's panel manager.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.view.View;

import com.obroria.jelly.panel.PanelHost;

class LocationClickListener implements View.OnClickListener {
    final LocationSearchOption option;
    final Activity activity;

    LocationClickListener(LocationSearchOption option, Activity activity)
    {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Only activities that implement PanelHost can show the chooser; in any other activity the
        // click does nothing.
        if(activity instanceof PanelHost)
        {
            LocationChooserFragment chooser = LocationChooserFragment.newInstance();
            ((PanelHost)activity).getPanelManager().showPanel(chooser);
        }
    }
}
