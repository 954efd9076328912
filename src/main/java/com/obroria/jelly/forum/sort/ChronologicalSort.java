/*
 * A sort option with the fixed sort value 1 and the chronological label string.
 */
package com.obroria.jelly.forum.sort;

import com.obroria.jelly.plus.R;

public class ChronologicalSort implements SortOption {
    @Override
    public int getSortValue() {
        return 1;
    }

    @Override
    public int getLabelResId() {
        return R.string.forum_sort_chronological;
    }
}
