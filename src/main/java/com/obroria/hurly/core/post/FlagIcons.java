/*
 * Pair of drawable resources for a flag button's unflagged and flagged states.
 */
package com.obroria.hurly.core.post;

public class FlagIcons {
    public final int normalRes;
    public final int activeRes;

    public FlagIcons(int normalRes, int activeRes) {
        this.normalRes = normalRes;
        this.activeRes = activeRes;
    }
}
