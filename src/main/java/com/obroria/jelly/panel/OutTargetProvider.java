/*
 * Supplies the translation at which a dragged panel is fully off screen.
 */
package com.obroria.jelly.panel;

public interface OutTargetProvider {
    public int getOutTarget();
}
