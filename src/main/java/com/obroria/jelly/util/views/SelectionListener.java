/*
 * Notified with the layout whose selection state has just flipped.
 */
package com.obroria.jelly.util.views;

public interface SelectionListener {
    public void onSelectionChanged(SelectableRelativeLayout sender);
}
