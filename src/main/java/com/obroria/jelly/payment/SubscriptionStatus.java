/*
 * Result of one subscription check. In SubscriptionStoreItem, UNDETERMINED never changes the saved
 * state.
 */
package com.obroria.jelly.payment;

public enum  SubscriptionStatus {
    SUBSCRIBED, UNSUBSCRIBED, UNDETERMINED
}
