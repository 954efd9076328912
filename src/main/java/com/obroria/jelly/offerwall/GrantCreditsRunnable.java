/*
 * Runs on the main handler after OfferwallStoreItem.start and opens the offerwall for the current
 * user's id. The context must be an OfferwallHost, and any exception, including a failed cast, is
 * swallowed.
 */
package com.obroria.jelly.offerwall;

import android.content.Context;

import com.obroria.jelly.user.User;

class GrantCreditsRunnable implements Runnable {

    final OfferwallStoreItem owner;
    final Context context;

    GrantCreditsRunnable(OfferwallStoreItem owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Offerwall.startOfferwall((OfferwallHost) context, User.getInstance().getId());
        } catch(Exception e) {}
    }
}
