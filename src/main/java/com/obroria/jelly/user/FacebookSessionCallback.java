/*
 * Acts on Facebook session state changes for a UserStatusChecker. It reports failure to a
 * result-listening activity when the session closes. On an open session it starts the friends
 * fetch and sends the access token to the server.
 */
package com.obroria.jelly.user;

import com.facebook.Session;
import com.facebook.SessionState;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.login.ResultListener;

class FacebookSessionCallback implements Session.StatusCallback
{
    final UserStatusChecker checker;

    final Runnable callback;

    FacebookSessionCallback(UserStatusChecker checker, Runnable callback)
    {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void call(final Session session, SessionState state, Exception exception)
    {
        AppServices.logInfo("[UserStatusCheck] session call " + session);
        // Only opened or closed sessions matter here; any in-between state returns without doing
        // anything.
        if(!session.isOpened() && !session.isClosed()) return;

        if(session.isClosed() && checker.activity instanceof ResultListener)
            ((ResultListener)checker.activity).onFailure();

        else if(session.isOpened())
        {
            checker.fetchFriends(callback);
            checker.updateFacebookToken(session.getAccessToken());
        }
    }
}
