/*
 * A sort option with the fixed sort value 3 and the popular label string.
 */
package com.obroria.jelly.forum.sort;

import com.obroria.jelly.plus.R;

public class PopularSort implements SortOption {
    @Override
    public int getSortValue() {
        return 3;
    }

    @Override
    public int getLabelResId() {
        return R.string.forum_sort_popular;
    }
}
