/*
 * Handles a tap on the go button. It bounces the view with a 1.1 scale factor, then schedules
 * GoButtonRunnable on the main handler after the delay the bounce returns.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.ViewScaleUtils;

class GoButtonClickListener implements View.OnClickListener {

    final GoSearchOption owner;
    final Activity activity;
    final View view;

    GoButtonClickListener(GoSearchOption owner, Activity activity, View view) {
        this.owner = owner;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        long delay = ViewScaleUtils.bounceScaled(view, 1.1f);
        AppServices.mainHandler.postDelayed(new GoButtonRunnable(this), delay);
    }
}
