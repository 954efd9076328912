/*
 * Callback pair that reports whether an operation succeeded or failed, with no result value.
 */
package com.obroria.jelly.user.login;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}
