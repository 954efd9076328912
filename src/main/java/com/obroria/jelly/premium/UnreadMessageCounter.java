/*
 * Observable holder of credentials and two counts. Setting credentials and calling shutdown each
 * mark it changed and notify registered observers without an argument. Both getters report 0 while
 * credentials are null.
 */
package com.obroria.jelly.premium;

import java.util.Observable;
import java.util.Observer;

public class UnreadMessageCounter extends Observable {

    private String credentials;
    private int purchaseCount;
    private int directMessageCount;

    public void setCredentials(String credentials) {
        this.credentials = credentials;
        setChanged();
        notifyObservers();
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    public int getPurchaseCount() {
        return credentials != null ? purchaseCount : 0;
    }

    public int getDirectMessageCount() {
        return credentials != null ? directMessageCount : 0;
    }

    public void shutdown() {
        setChanged();
        notifyObservers();
    }
}
