/*
 * Decides whether downloaded text may be saved; returning true accepts it.
 */
package com.obroria.util.remote;

public interface Validator {
    public boolean validate(String fileText);
}
