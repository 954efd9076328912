/*
 * Callback for alert button clicks: 0 for dismiss, 1 for accept.
 */
package com.obroria.jelly.util.fragments;

public interface AlertListener {
    void onButtonClicked(int which);
}
