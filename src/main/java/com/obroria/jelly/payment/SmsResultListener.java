/*
 * Receives a result string for an SMS tied to a phone number.
 */
package com.obroria.jelly.payment;

public interface SmsResultListener {

    void onSmsResult(String phone, String result);

}
