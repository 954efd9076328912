/*
 * Called by Session.logout with an Android context while the session is being cleared.
 */
package com.obroria.hurly.core.session;

import android.content.Context;

public interface LogoutListener {
    void onLogout(Context context);
}
