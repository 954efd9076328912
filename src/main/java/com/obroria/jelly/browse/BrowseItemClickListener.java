/*
 * Handles a tap on a browse cell: it runs ViewScaleUtils' bounce on the tapped view, then posts an
 * OpenProfileRunnable to the main handler, using the value bounce returns as the delay in
 * milliseconds.
 */
package com.obroria.jelly.browse;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.ViewScaleUtils;

class BrowseItemClickListener implements View.OnClickListener {
    final BrowseItemBinder binder;
    final User user;

    BrowseItemClickListener(BrowseItemBinder binder, User user) {
        this.binder = binder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        AppServices.mainHandler.postDelayed(new OpenProfileRunnable(this), ViewScaleUtils.bounce(v, 0.9f));
    }
}
