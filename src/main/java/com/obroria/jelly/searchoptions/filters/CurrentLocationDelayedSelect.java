/*
 * Delayed action for the current-location choice: closes the fragment's panel, then resets the
 * search location to 0, 0.
 */
package com.obroria.jelly.searchoptions.filters;

class CurrentLocationDelayedSelect implements Runnable {

    final CurrentLocationClickListener owner;

    CurrentLocationDelayedSelect(CurrentLocationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.closePanel();
        owner.owner.resetLocation();
    }
}
