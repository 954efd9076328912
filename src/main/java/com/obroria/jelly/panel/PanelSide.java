/*
 * Names the screen edge a panel slides from, which sets its drag axis and sign.
 */
package com.obroria.jelly.panel;

public enum PanelSide {
    Left, Right, Top, Bottom
}
