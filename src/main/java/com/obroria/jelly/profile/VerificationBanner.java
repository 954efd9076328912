/*
 * Decides, for the user's own profile with no verification pending, whether to prompt for account
 * or email verification, then slides the banner text in. It reads the user and flags from the
 * ProfileFragment and writes the chosen issue back to the fragment's verificationIssue field. The
 * account check runs first, so the email prompt is only considered for users who are certified or
 * have a certification video.
 */
package com.obroria.jelly.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

class VerificationBanner implements Runnable {

    private TextView verificationText;
    final ProfileFragment profileFragment;

    VerificationBanner(ProfileFragment profileFragment, TextView verificationText) {
        this.profileFragment = profileFragment;
        this.verificationText= verificationText;
    }


    @Override
    public void run() {
        AppServices.logInfo("[ViewProfileMain] checking certification... " + profileFragment.user.isCertified() + " " + profileFragment.user.hasCertificationVideo() + " " + profileFragment.user.isVerified() + " " + profileFragment.user.isHidden() + " " + profileFragment.user.getFacebookId());
        if (profileFragment.isOwnProfile && !profileFragment.verificationPending) {
            VerificationIssue issue = VerificationIssue.None;
            // An account that is neither certified nor has a video gets the account prompt and
            // skips the email check entirely.
            if (!profileFragment.user.isCertified() && !profileFragment.user.hasCertificationVideo()) {
                issue = VerificationIssue.Account;
            } else if(EmailVerificationPrompt.shouldPrompt(profileFragment.user, profileFragment.getActivity(),true)) {
                issue = VerificationIssue.Email;
            }
            // With None, the banner stays hidden and the fragment's issue field is left unchanged.
            if (issue != VerificationIssue.None) {
                showIssue(issue);
            }
        }
    }

    private void showIssue(VerificationIssue issue) {
        // The account message is the default, and the switch only replaces it for Email.
        int stringId = R.string.verify_your_account;
        AppServices.logInfo("[ViewProfileMain] showing verification issue " + issue);
        profileFragment.verificationIssue = issue;
        switch (issue) {
            case Email:
                stringId = R.string.verify_your_email;
                break;
            case Account:
            default:
                break;
        }
        verificationText.setText(stringId);
        verificationText.setVisibility(View.VISIBLE);
        // The start offset hides the banner above its slot, e.g. topMargin 16 and height 48 give
        // translationY -64, animated back to 0 over 300 ms; before layout getHeight is 0, so only
        // the margin is offset.
        verificationText.setTranslationY(- (((ViewGroup.MarginLayoutParams)verificationText.getLayoutParams()).topMargin + verificationText.getHeight()));
        verificationText.animate().translationY(0).setDuration(300);
    }

}
