/*
 * Single-method callback that carries one boolean outcome from VerificationChecker.
 */
package com.obroria.jelly.user.verification;

public interface VerificationResultListener {
    void onChecked(boolean isVerified);
}
