/*
 * Handles a failed profile update by restarting the status check without a server login, keeping
 * the same completion callback.
 */
package com.obroria.jelly.user;

class StatusRetryCallback implements ProfileUpdateCallback
{
    final UserStatusChecker checker;

    final Runnable callback;

    StatusRetryCallback(UserStatusChecker checker, Runnable callback)
    {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onError(Exception e)
    {
        checker.checkStatus(false, callback);
    }
}
