/*
 * Lazily builds and caches the list of payment methods, Google Play first and Telcel second. Later
 * calls return the same list object.
 */
package com.obroria.jelly.payment;

import com.obroria.jelly.payment2.GooglePlayPaymentMethod;
import com.obroria.jelly.telcel.TelcelPaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodRegistry {

    private List<PaymentMethod> methods;

    public List<PaymentMethod> getMethods() {
        if (methods == null) {
            methods = new ArrayList<>();
            methods.add(new GooglePlayPaymentMethod());
            methods.add(new TelcelPaymentMethod());
        }
        return methods;
    }

}
