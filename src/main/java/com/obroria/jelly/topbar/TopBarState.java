/*
 * Top bar display states; only setTransitionProgress sets Transitioning.
 */
package com.obroria.jelly.topbar;

public enum TopBarState {
    Full,
    ButtonsOnly,
    Transitioning,
    Hidden,
    BackgroundAndLogoOnly,
}
