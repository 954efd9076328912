/*
 * Gives two fade animation resource ids of this package's R as constants.
 */
package com.obroria.wiire.core;

public final class AnimResources {

    public static final int w_full_screen_fade_in = R.anim.w_full_screen_fade_in;
    public static final int w_full_screen_fade_out = R.anim.w_full_screen_fade_out;
}
