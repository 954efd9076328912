/*
 * Callback that CredentialStore.clear runs, passing its own context.
 */
package com.obroria.jelly.session;

import android.content.Context;

public interface LogoutHandler {
    
    void logout(Context context);
    
}
