/*
 * Callback for LocationNameFetcher's result, called after the background query; the name may be
 * null.
 */
package com.obroria.jelly.util.location;

public interface NameCallback {

    public void onNameResolved(String name);
}
