/*
 * Declares the callback for a changed credit balance.
 */
package com.obroria.jelly.credits;

public interface CreditsListener {
    void onCreditsChanged(int newAmount);
}
