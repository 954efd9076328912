/*
 * Notified with the Session after each login or logout changes its state.
 */
package com.obroria.hurly.core.session;

public interface SessionChangeListener {
    void onSessionChanged(Session session);
}
