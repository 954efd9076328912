/*
 * A sort option with the fixed sort value 4 and the controversial label string.
 */
package com.obroria.jelly.forum.sort;

import com.obroria.jelly.plus.R;

public class ControversialSort implements SortOption {
    @Override
    public int getSortValue() {
        return 4;
    }

    @Override
    public int getLabelResId() {
        return R.string.forum_sort_controversial;
    }
}
