/*
 * Decides whether PersistentQueue.put stores a message, and is also handed the queue itself.
 */
package com.obroria.wiire.core.service;

public interface MessageFilter<T> {
    public boolean accept(PersistentQueue<T> queue, T message);
}
