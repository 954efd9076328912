/*
 * Handles a tap on the Facebook login button. It logs two signup analytics events and copies the
 * block-friends checkbox state onto the button. It then bounces the button and starts the Facebook
 * session only after the delay that the bounce returns.
 */
package com.obroria.jelly.welcome;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.views.CheckBoxView;

class FacebookClickListener implements View.OnClickListener {
    final WelcomeFragment2 welcomeFragment;
    final FacebookLoginButton facebookButton;

    FacebookClickListener(WelcomeFragment2 welcomeFragment, FacebookLoginButton facebookButton) {
        this.welcomeFragment = welcomeFragment;
        this.facebookButton = facebookButton;
    }

    @Override
    public void onClick(View v) {
        AppServices.getBootstrapper().trackEvent("signup", "facebook", "small", -1, null);
        AppServices.getBootstrapper().trackEvent("signup", "signup_start", "facebook", -1, null);

        // This assumes the fragment still has a view. The checkbox is read at click time, so the
        // button gets its current state.
        CheckBoxView view = (CheckBoxView) welcomeFragment.getView().findViewById(R.id.welcome_facebook_block_friends_checkbox);
        facebookButton.setBlockFacebookFriends(view.isChecked());

        // bounce's return value is the postDelayed delay in milliseconds, so the login runnable
        // runs after that delay rather than straight away.
        AppServices.mainHandler.postDelayed(new FacebookLoginRunnable(this), ViewScaleUtils.bounce(facebookButton, 1.1f));
    }
}
