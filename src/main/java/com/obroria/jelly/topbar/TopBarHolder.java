package com.obroria.jelly.topbar;

/**
 * Something that has a topbar associated to it
 */
public interface TopBarHolder {

    TopBarView getTopBar();
}
