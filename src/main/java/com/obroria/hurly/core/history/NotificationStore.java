/*
 * Keeps the current notifications in memory and tells java.util.Observable observers whenever they
 * change. Each mutating method calls setChanged before notifyObservers, because notifyObservers
 * does nothing unless the changed flag is set.
 */
package com.obroria.hurly.core.history;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;

public class NotificationStore extends Observable {

    private ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();

    public void replaceAll(Collection<? extends NotificationItem> notifications) {
        items.clear();
        items.addAll(notifications);
        setChanged();
        notifyObservers();
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the live list, not a copy, so callers that change items call notifyChanged to tell
     * observers.
     */
    public ArrayList<NotificationItem> getItems() {
        return items;
    }

    public int getUnreadCount() {
        int result = 0;
        for (NotificationItem item : items) {
            // Only status 0 counts as unread, and every other value counts as read.
            if (item.getStatus() == 0) {
                result++;
            }
        }
        return result;
    }

    public void clear() {
        items.clear();
        setChanged();
        notifyObservers();
    }
}
