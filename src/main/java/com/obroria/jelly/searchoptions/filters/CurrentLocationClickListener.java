/*
 * Handles a tap on the current-location choice. It plays the bounce animation on the view, then
 * posts CurrentLocationDelayedSelect to the main handler after the delay the bounce returns.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.ViewScaleUtils;

class CurrentLocationClickListener implements View.OnClickListener {

    final LocationFragment owner;
    final View view;

    CurrentLocationClickListener(LocationFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int delay = ViewScaleUtils.bounce(view);
        AppServices.mainHandler.postDelayed(new CurrentLocationDelayedSelect(this), delay);
    }
}
