/*
 * Signs the user out locally: clears the cached User, closes the active Facebook session and drops
 * its tokens, wipes a private preferences file, refreshes search options, and finally logs out of
 * the HurlyCore session if it reports a login.
 */
package com.obroria.jelly.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.User;

public class DefaultLogoutHandler implements LogoutHandler {
    @Override
    public void logout(Context context) {
        User.setInstance(null);

        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }

        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();

        AppServices.refreshSearchOptions(context);

        try {
            if (HurlyCore.session.isLoggedIn()) {
                HurlyCore.session.logout();
            }
        } catch (Exception e) {
        }
    }
}
