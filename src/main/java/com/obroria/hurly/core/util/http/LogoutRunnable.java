/*
 * Ends the shared session when run, but only if it is logged in and the given sender has cookies
 * enabled.
 */
package com.obroria.hurly.core.util.http;

import com.obroria.hurly.core.HurlyCore;

class LogoutRunnable implements Runnable
{
    final RequestSender sender;

    LogoutRunnable(RequestSender sender)
    {
        this.sender = sender;
    }

    @Override
    public void run()
    {
        if (HurlyCore.session.isLoggedIn() && sender.sendCookies)
        {
            HurlyCore.session.logout();
        }
    }
}
