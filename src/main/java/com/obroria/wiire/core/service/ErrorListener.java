/*
 * Callback pair for success or failure, with separate Throwable and Exception overloads.
 */
package com.obroria.wiire.core.service;

public interface ErrorListener {
    void onSuccess();
    void onError(Throwable error);
    void onError(Exception e);
}
