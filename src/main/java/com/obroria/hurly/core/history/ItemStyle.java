/*
 * Row styling for ActivityListAdapter; the defaults keep the layout's own size and padding.
 */
package com.obroria.hurly.core.history;

public class ItemStyle {
    public int textSize = -1;
    public int verticalPadding = Integer.MAX_VALUE;
    public int paddingRight;
    public int paddingLeft;
}
