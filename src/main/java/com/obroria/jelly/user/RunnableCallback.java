package com.obroria.jelly.user;

/**
 * Implemented by an activity that runs a callback once it is ready.
 */
public interface RunnableCallback
{
    /**
     * Runs the runnable when the activity is ready.
     * @param runnable The runnable to run.
     */
    void runWhenReady(Runnable runnable);
}
