/*
 * Deferred task that makes the signup panel INVISIBLE, which keeps its layout space.
 * showFacebookPanel posts it after its 300 ms fade.
 */
package com.obroria.jelly.welcome;

import android.view.View;

class HideSignupPanelRunnable implements Runnable {
    final WelcomeFragment2 welcomeFragment;

    HideSignupPanelRunnable(WelcomeFragment2 welcomeFragment) {
        this.welcomeFragment = welcomeFragment;
    }

    @Override
    public void run() {
        welcomeFragment.signupPanel.setVisibility(View.INVISIBLE);
    }
}
