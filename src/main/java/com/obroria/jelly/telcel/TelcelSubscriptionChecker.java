/*
 * Decides the subscription state from the credit count for the stored phone number and reports it
 * through TelcelPaymentMethod.setSubscriptionState. check asks for get_credits, and a usable count
 * marks the user subscribed and triggers reset_credits. Only when that reply echoes the same count
 * string are the credits added to the account store.
 */
package com.obroria.jelly.telcel;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.payment.SubscriptionStatus;
import com.obroria.jelly.payment.SubscriptionStatusListener;

public class TelcelSubscriptionChecker {

    TelcelPaymentMethod paymentMethod;
    private String phoneNumber;
    SubscriptionStatusListener listener;
    String subscriptionKey;
    String lastCredits;

    public TelcelSubscriptionChecker(TelcelPaymentMethod paymentMethod, SubscriptionStatusListener listener, String subscriptionKey) {
        this.paymentMethod = paymentMethod;
        this.listener = listener;
        this.subscriptionKey = subscriptionKey;
    }

    public void check() {
        AppServices.logInfo("[TelcelSubscriptionChecker] checking subscription");
        // The number is fetched once and kept for the later reset call.
        if (phoneNumber == null) {
            phoneNumber = PaymentMethodBase.getPhoneNumberFetcher().getPhoneNumber();
        }
        // An empty phone number allows no lookup, so the user is reported unsubscribed without a
        // request.
        if (!phoneNumber.isEmpty()) {
            CreditsTask getCreditsTask = new CreditsTask("get_credits", phoneNumber, paymentMethod.getProductId(), new TelcelResponseListener() {
                @Override
                public void onResponse(String s) {
                    AppServices.logInfo("[TelcelSubscriptionChecker] get_credits response " + s);
                    if (s != null) {
                        if (s.equals("-1") || s.isEmpty()) {
                            paymentMethod.setSubscriptionState(SubscriptionStatus.UNSUBSCRIBED, listener, subscriptionKey);
                        } else {
                            handleCredits(s);
                        }
                    } else { // no answer from the carrier service: the check ends undecided
                        paymentMethod.setSubscriptionState(SubscriptionStatus.UNDETERMINED, listener, subscriptionKey);
                    }
                }
            });
            getCreditsTask.execute();
        } else {
            paymentMethod.setSubscriptionState(SubscriptionStatus.UNSUBSCRIBED, listener, subscriptionKey);
        }
    }

    /**
     * A count of zero or more sets SUBSCRIBED. A negative count other than -1 sets no state and
     * notifies no one, yet still resets. A non-numeric reply is only printed, so the listener is
     * never called. E.g. "3" marks the user subscribed, then resets with 3.
     */
    private void handleCredits(String s) {
        try {
            lastCredits = s;
            int credits = Integer.parseInt(s);
            if (credits >= 0) {
                paymentMethod.setSubscriptionState(SubscriptionStatus.SUBSCRIBED, listener, subscriptionKey);
            }
            // reset credits
            resetCredits(credits);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void resetCredits(int credits) {
        AppServices.logInfo("[TelcelSubscriptionChecker] resetting credits");
        final int final_credits = credits;
        CreditsTask getCreditsTask = new CreditsTask("reset_credits", phoneNumber, paymentMethod.getProductId(), new TelcelResponseListener() {
            @Override
            public void onResponse(String s) {
                AppServices.logInfo("[TelcelSubscriptionChecker] reset_credits response " + s);
                // Credits are granted only if the reset reply equals the earlier get_credits
                // string, e.g. "3" then "3" adds 3.
                if (s.equals(lastCredits)) {
                    AppServices.getAccountStore().addCredits(final_credits, true);
                }
            }
        });
        getCreditsTask.execute();
    }
}
