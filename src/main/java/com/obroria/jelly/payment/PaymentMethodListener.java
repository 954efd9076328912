/*
 * Receives the method the user picked in PaymentMethodChooser.
 */
package com.obroria.jelly.payment;

public interface PaymentMethodListener {
    void onMethodSelected(PaymentMethod method);
}
