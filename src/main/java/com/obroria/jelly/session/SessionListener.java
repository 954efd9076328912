/*
 * Called by CredentialStore after each save or clear, with the store itself.
 */
package com.obroria.jelly.session;

public interface SessionListener {
    
    void onSessionChanged(CredentialStore session);
    
}
