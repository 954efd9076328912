/*
 * Callback that MessageDispatcher invokes with a sender and a count.
 */
package com.obroria.wiire.core.message;

public interface MessageListener {

    public void onMessage(String from, int count);
}
