/*
 * Receives the index of a tab when it is selected.
 */
package com.obroria.jelly.chat.pager;

public interface TabSelectionListener {
    void onTabSelected(int position);
}
