/*
 * Runs after the go-button bounce: triggers the activity's back action, then asks the shared
 * search options to dismiss after a delay.
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.AppServices;

class GoButtonRunnable implements Runnable {

    final GoButtonClickListener owner;

    GoButtonRunnable(GoButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.onBackPressed();
        AppServices.getSearchOptions().dismissAfterDelay(owner.activity);
    }
}
