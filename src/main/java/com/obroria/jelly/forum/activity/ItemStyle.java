package com.obroria.jelly.forum.activity;

/**
 * The item style sets the bounds during rendering.
 */
public class ItemStyle {

    public boolean last;
    public int minCount = -1;
    public int maxCount = Integer.MAX_VALUE;
    public int rightMargin;
    public int leftMargin;

    public ItemStyle setLast(boolean last) {
        this.last = last;
        return this;
    }
}
