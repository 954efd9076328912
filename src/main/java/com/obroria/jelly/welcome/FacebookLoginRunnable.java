/*
 * Deferred task, posted by FacebookClickListener, that opens a Facebook session through
 * FacebookHelper from the welcome fragment's activity and its login button.
 */
package com.obroria.jelly.welcome;

import com.obroria.jelly.user.facebook.FacebookHelper;

class FacebookLoginRunnable implements Runnable {
    final FacebookClickListener outer;

    FacebookLoginRunnable(FacebookClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        FacebookHelper.openSession(outer.welcomeFragment.getActivity(), outer.facebookButton);
    }
}
