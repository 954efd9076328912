/*
 * Receives the asynchronously resolved name for stored, explicitly chosen coordinates, keeps it on
 * the option and replaces the label text with it.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.location.NameCallback;

class LocationNameCallback
    implements NameCallback
{

    final LocationSearchOption option;

    LocationNameCallback(LocationSearchOption option)
    {
        this.option = option;
    }

    @Override
    public void onNameResolved(String name)
    {
        if(name != null)
        {
            option.locationName = name;
            // Unlike LocationCoordinatesCallback, the label gets the bare name with no prefix. Any
            // failure from a collected or absent view is swallowed, and locationName stays set
            // regardless.
            try
            {
                ((TextView)((View)option.viewRef.get()).findViewById(R.id.search_options_location_textView)).setText(name);
            }
            catch(Exception exception) { }
        }
    }
}
