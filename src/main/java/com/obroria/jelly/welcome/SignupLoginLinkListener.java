/*
 * Click handler for the signup panel's login link; it switches the welcome screen to the login
 * page.
 */
package com.obroria.jelly.welcome;

import android.view.View;

class SignupLoginLinkListener implements View.OnClickListener {
    final WelcomeFragment2 welcomeFragment;

    SignupLoginLinkListener(WelcomeFragment2 welcomeFragment) {
        this.welcomeFragment = welcomeFragment;
    }

    @Override
    public void onClick(View v) {
        welcomeFragment.openLogin();
    }
}
