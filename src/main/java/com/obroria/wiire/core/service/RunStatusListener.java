/*
 * Callback ServiceManager calls after each bind so the activity resends its foreground state.
 */
package com.obroria.wiire.core.service;

public interface RunStatusListener {
    void syncRunStatus();
}
