/*
 * Turns offerwall SDK credit callbacks into app credits for the host. All other callbacks are
 * ignored.
 */
package com.obroria.jelly.offerwall;

import android.content.Context;

import com.supersonicads.sdk.listeners.OnOfferWallListener;

/**
 * Listener for Supersonic Offerwall events
 */
final class CreditsListener implements OnOfferWallListener {

    final OfferwallHost host;

    CreditsListener(OfferwallHost host) {
        this.host = host;
    }

    @Override
    public void onOWShowFail(String opwdw) {

    }

    @Override
    public void onOWGeneric(String error, String description) {

    }

    @Override
    public boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        // With totalCreditsFlag set, the award is capped at 20 (35 becomes 20, 5 stays 5) before
        // it is added. The host must also be a Context for the cast below.
        if(totalCreditsFlag) {
            credits = Math.min(credits, 20);
        }

        Offerwall.addCredits((Context) host, credits);
        return true;
    }

    @Override
    public void onGetOWCreditsFailed(String opwdwError) {
    }

    @Override
    public void onOWAdClosed() {

    }

    @Override
    public void onOWShowSuccess() {

    }
}
