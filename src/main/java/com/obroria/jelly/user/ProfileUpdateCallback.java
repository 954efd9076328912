/*
 * Receives the outcome of a profile update, where a null exception means success.
 */
package com.obroria.jelly.user;

public interface ProfileUpdateCallback{
    public void onError(Exception e);
}
