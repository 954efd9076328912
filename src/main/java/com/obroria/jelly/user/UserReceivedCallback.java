/*
 * Completes the server-login branch of the status check. It installs the fetched user as the
 * current instance and copies its ghost flag into GhostState. It also passes the server manager's
 * credentials to the billing manager, then restarts the check without a server login. A failure is
 * only printed and the check still restarts, so it then proceeds on whatever User.getInstance
 * returns.
 */
package com.obroria.jelly.user;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.ghost.GhostState;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

class UserReceivedCallback implements ResultCallback<User>
{
    final UserStatusChecker checker;

    final Runnable callback;

    UserReceivedCallback(UserStatusChecker checker, Runnable callback)
    {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onResult(AsyncResult<User> result)
    {
        AppServices.logInfo("[UserStatusCheck] Received user, restarting process without logging with server.");
        try
        {
            User user = result.get();
            User.setInstance(user);
            GhostState.getInstance().setGhost(user.isGhost());
            AppServices.getBillingManager().setCredentials(AppServices.getServerManager().getCredentials());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        checker.checkStatus(false, callback);
    }
}
