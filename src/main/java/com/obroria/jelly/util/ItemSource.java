/*
 * Declares a source of items that reports a label and a count and can be refreshed.
 */
package com.obroria.jelly.util;

public interface ItemSource {

    String getLabel();

    int getCount();

    void refresh();
}
