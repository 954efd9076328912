/*
 * Outcome of sending an SMS, with a flag on failure for whether another attempt follows.
 */
package com.obroria.jelly.payment;

public interface SmsCallback {
    void onSmsSent();
    void onSmsFailed(boolean willRetry);
}
