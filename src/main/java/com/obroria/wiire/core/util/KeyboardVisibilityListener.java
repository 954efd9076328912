/*
 * Callback that receives the monitor whenever keyboard visibility or height changes.
 */
package com.obroria.wiire.core.util;

public interface KeyboardVisibilityListener {
    void onKeyboardVisibilityChanged(KeyboardVisibilityMonitor monitor);
}
