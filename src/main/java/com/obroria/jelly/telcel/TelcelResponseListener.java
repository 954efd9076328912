/*
 * Receives a request's response string, which may be null.
 */
package com.obroria.jelly.telcel;

public interface TelcelResponseListener {

    void onResponse(String s);

}
