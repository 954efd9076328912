/*
 * Supplies a view's own width and height for computing the swipe-out distance.
 */
package com.obroria.jelly.panel;

public interface CustomSizeProvider {
    public int getCustomWidth();
    public int getCustomHeight();
}
