/*
 * Holds the pending request count and pushes each new value to registered listeners. Listeners are
 * held through weak references, so registering does not keep them alive, and collected ones are
 * dropped during notify.
 */
package com.obroria.jelly.chat.pager.pending;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PendingCountObservable {
    private ArrayList<WeakReference<PendingCountListener>> listeners = new ArrayList<>();
    private int pendingCount;

    public void addListener(PendingCountListener listener) {
        this.listeners.add(new WeakReference<PendingCountListener>(listener));
    }

    public int getPendingCount() {
        return this.pendingCount;
    }

    public void notifyListeners() {
        // Iterates backwards so that removing cleared references does not skip entries.
        for (int i = this.listeners.size() - 1; i >= 0; --i) {
            PendingCountListener listener = this.listeners.get(i).get();
            if (listener == null) {
                this.listeners.remove(i);
            } else {
                listener.onPendingCountChanged(this.pendingCount);
            }
        }

    }

    public void setPendingCount(int count) {
        this.pendingCount = count;
        // Listeners are notified even when the count has not changed.
        this.notifyListeners();
    }
}
