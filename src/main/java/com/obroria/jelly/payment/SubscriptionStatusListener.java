/*
 * Receives the result of a subscription check for one product key.
 */
package com.obroria.jelly.payment;

public interface SubscriptionStatusListener {
    void onSubscriptionChecked(String product, SubscriptionStatus status);
}
