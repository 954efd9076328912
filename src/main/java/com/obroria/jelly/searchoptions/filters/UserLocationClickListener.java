/*
 * Handles a tap on the user-defined location choice. It bounces the view, then posts
 * LocationShareRunnable to the main handler after the delay the bounce returns, opening the map
 * picker.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.ViewScaleUtils;

class UserLocationClickListener implements View.OnClickListener {

    final LocationFragment owner;
    final View view;

    UserLocationClickListener(LocationFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int delay = ViewScaleUtils.bounce(view);
        AppServices.mainHandler.postDelayed(new LocationShareRunnable(this), delay);
    }

}
