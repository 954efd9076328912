/*
 * Notified when TouchSlopDetector abandons a touch because of movement or a system cancel.
 */
package com.obroria.jelly.util.touch;

public interface CancelListener {
    public void onCancel();
}
