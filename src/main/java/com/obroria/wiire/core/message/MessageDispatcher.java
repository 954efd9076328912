/*
 * Fans out message notices to listeners that are held only weakly, so registering never keeps a
 * listener alive. Every method is synchronized, and listeners run while the lock is held.
 */
package com.obroria.wiire.core.message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MessageDispatcher {

    private ArrayList<WeakReference<MessageListener>> listeners = new ArrayList<>();

    public synchronized void addListener(MessageListener listener) {
        listeners.add(new WeakReference<MessageListener>(listener));
    }

    public synchronized void removeListener(MessageListener listener) {
        // Walking indices backward means a removal skips no entry; duplicates are all removed
        // here, and each one is notified below.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
            }
        }
    }

    public synchronized void notifyListeners(String from, int count) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            MessageListener listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.onMessage(from, count);
            }
        }
    }
}
