/*
 * Handles a tap on the signup button. It logs a create-account event, bounces the button, and
 * posts DelayedSignupRunnable to open signup after the delay the bounce returns.
 */
package com.obroria.jelly.welcome;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.ViewScaleUtils;

class SignupClickListener implements View.OnClickListener {
    final WelcomeFragment2 welcomeFragment;
    final View signupButton;

    SignupClickListener(final WelcomeFragment2 welcomeFragment, final View signupButton) {
        this.welcomeFragment = welcomeFragment;
        this.signupButton = signupButton;
    }

    @Override
    public void onClick(View v) {
        AppServices.getBootstrapper().trackEvent("signup", "create_account", null, -1, null);
        AppServices.mainHandler.postDelayed(new DelayedSignupRunnable(this), ViewScaleUtils.bounce(signupButton, 1.1f));
    }
}
