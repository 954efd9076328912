/*
 * Holds notification items and a list of weakly referenced observers. notifyChanged calls each
 * live observer's update with the current item count and drops observers that have been garbage
 * collected.
 */
package com.obroria.jelly.forum.activity;

import com.obroria.jelly.forum.activity.items.NotificationItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observer;

/**
 * The notification store maintains an observable list of notifications related
 * to the current user's activity. Observers are notified when notifyChanged
 * is called.
 */
public class NotificationStore {

    private ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
    private ArrayList<WeakReference<Observer>> observers = new ArrayList<WeakReference<Observer>>();

    public void notifyChanged() {
        this.notifyObservers();
    }

    public ArrayList<NotificationItem> getItems() {
        return this.items;
    }

    public int getCount() {
        return this.getItems().size();
    }


    // ==========
    // observers
    // ==========

    public void addObserver(Observer observer) {
        // Compares by identity, so the same observer is registered only once.
        for (WeakReference<Observer> ref : this.observers) {
            if (ref.get() == observer) {
                return;
            }
        }
        this.observers.add(new WeakReference<Observer>(observer));
    }

    private void notifyObservers() {
        // Walks backwards so that removing a cleared reference does not shift the entries still to
        // be visited.
        for (int i = this.observers.size() - 1; i >= 0; --i) {
            Observer observer = this.observers.get(i).get();
            if (observer == null) {
                this.observers.remove(i);
            } else {
                // No Observable is passed; the argument is the item count, boxed as an Integer.
                observer.update(null, this.items.size());
            }
        }
    }
}
