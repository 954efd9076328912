/*
 * Deferred task, posted by SignupClickListener, that asks the welcome fragment to open the signup
 * page.
 */
package com.obroria.jelly.welcome;

class DelayedSignupRunnable implements Runnable {
    final SignupClickListener outer;

    DelayedSignupRunnable(SignupClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.welcomeFragment.openSignup();
    }
}
