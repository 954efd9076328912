/*
 * Two callbacks: verification completed, or a request to change email.
 */
package com.obroria.jelly.profile;

public interface VerificationListener {

    void onVerified();
    void onChangeEmailRequested();
}
