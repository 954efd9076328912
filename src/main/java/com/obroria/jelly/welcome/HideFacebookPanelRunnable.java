/*
 * Deferred task that makes the Facebook panel INVISIBLE, which keeps its layout space.
 * showSignupPanel posts it after its 300 ms fade.
 */
package com.obroria.jelly.welcome;

import android.view.View;

class HideFacebookPanelRunnable implements Runnable {
    final WelcomeFragment2 welcomeFragment;

    HideFacebookPanelRunnable(WelcomeFragment2 welcomeFragment) {
        this.welcomeFragment = welcomeFragment;
    }

    @Override
    public void run() {
        welcomeFragment.facebookPanel.setVisibility(View.INVISIBLE);
    }
}
