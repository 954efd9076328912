/*
 * Receives the asynchronously resolved place name for the device's current position, stores it on
 * the option and shows it after the current-location label.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.location.NameCallback;

class LocationCoordinatesCallback
    implements NameCallback
{

    final LocationSearchOption option;

    LocationCoordinatesCallback(LocationSearchOption option)
    {
        this.option = option;
    }

    @Override
    public void onNameResolved(String name)
    {
        if(name != null)
        {
            // The name is stored before the view is touched, so the option keeps it even when the
            // label can no longer be updated.
            option.locationName = name;
            try
            {
                ((TextView)((View)option.viewRef.get()).findViewById(R.id.search_options_location_textView)).setText((new StringBuilder()).append(option.currentLocationText).append(" - ").append(name).toString());
            }
            catch(Exception exception)
            {
                // The view is held weakly and may be gone (a null reference or a missing TextView
                // then throws here). The failure is ignored, and the label shows e.g. "Current
                // location - <name>" only while the screen exists.
                return;
            }
        }
    }
}
