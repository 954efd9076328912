/*
 * Notified by TouchSlopDetector when an up event ends a touch that is still tracked.
 */
package com.obroria.jelly.util.touch;

public interface TapListener {
    public void onTap();
}
