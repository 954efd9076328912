/*
 * Runs a MessageSender on its own thread and reacts to its callbacks. onError(Exception) sleeps
 * for an exponential backoff and counts the failure, onSuccess resets the count, and an
 * interrupted sleep restarts the sender if reconnecting is enabled. A waiting flag, set only
 * during that sleep, lets wakeUp cut the wait short by interrupting the stored thread.
 */
package com.obroria.wiire.core.service;

import android.util.Log;

public class ReconnectManager implements ErrorListener {

    private static final String TAG=ReconnectManager.class.getSimpleName();
    private Thread thread;
    private int failureCount;
    private boolean waiting;
    private boolean reconnectEnabled=true;
    private MessageSender sender;

    public ReconnectManager(MessageSender sender) {
        this.sender = sender;
    }

    /**
     * Registers this as the sender's listener before starting so its callbacks reach this manager;
     * each call creates a new thread.
     */
    public void start(){
        this.sender.setListener(this);
        thread = new Thread(sender);
        thread.start();
    }

    @Override
    public void onError(Throwable error) {
        if (error!=null && reconnectEnabled){
            start();
        }
    }

    @Override
    public void onError(Exception e){
        Log.e(TAG, "errorOccurred", e);
        waitBeforeRetry();
        failureCount++;
    }

    @Override
    public void onSuccess(){
        failureCount=0;
    }

    /**
     * Doubles 100 ms per failure, capped at 300000 ms: 0 failures gives 100 and 5 gives 3200. At
     * 12, 409600 exceeds the cap, so 300000 is returned and the count drops to 11, which the
     * caller's increment restores to 12, holding the wait at the cap.
     */
    private long computeBackoff() {
        int timeOut=300000;
        long backOffSeed=100;
        long backOffMillis = (long) Math.pow(2, failureCount) * backOffSeed;
        if (backOffMillis>timeOut)     failureCount--;
        else timeOut=(int)backOffMillis;

        return timeOut;
    }

    private void waitBeforeRetry(){
        InterruptedException interruption = null;
        try {
            long timeToWait=computeBackoff();
            Log.v(TAG, "timeToWait = " + timeToWait);
            synchronized (this) {
                waiting=true;
            }
            Thread.sleep(timeToWait);
        } catch (InterruptedException e1) {
            interruption = e1;
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        finally {
            // The cast selects the Throwable overload. After a normal sleep the argument is null
            // and nothing restarts; after an interruption the sender starts again when
            // reconnecting is enabled.
            onError((Throwable) interruption);
            synchronized (this) {
                waiting=false;
            }
        }
    }

    public void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
        // Interrupts and forgets the current thread whatever value is passed, so a later
        // ensureRunning or interrupted wait starts a fresh one.
        if (thread!=null && !thread.isInterrupted()) {
            thread.interrupt();
            thread=null;
        }
    }

    public void ensureRunning() {
        if (thread==null) {
            start();
        }
    }

    public void wakeUp() {
        synchronized (this) {
            // Acts only during a backoff sleep, and ends that sleep early if the stored thread is
            // the one sleeping.
            if (waiting) {
                waiting = false;
                setReconnectEnabled(true);
            }
        }
    }
}
