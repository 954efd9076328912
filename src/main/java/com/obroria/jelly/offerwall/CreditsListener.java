package com.obroria.jelly.offerwall;

import android.content.Context;

import com.supersonicads.sdk.b.c;

/**
 * Listener for Supersonic Offerwall events
 */
final class CreditsListener implements c {

    final OfferwallHost host;

    CreditsListener(OfferwallHost host) {
        this.host = host;
    }

    @Override
    public void a(String opwdw) {

    }

    @Override
    public void a(String error, String description) {

    }

    @Override
    public boolean a(int credits, int totalCredits, boolean totalCreditsFlag) {
        if(totalCreditsFlag) {
            credits = Math.min(credits, 20);
        }

        Offerwall.addCredits((Context) host, credits);
        return true;
    }

    @Override
    public void b(String opwdwError) {
    }

    @Override
    public void b() {

    }

    @Override
    public void a() {

    }
}
