/*
 * Pairs a numeric sort value with a string resource id for its label.
 */
package com.obroria.jelly.forum.sort;

public interface SortOption {
    public int getSortValue();
    public int getLabelResId();
}
