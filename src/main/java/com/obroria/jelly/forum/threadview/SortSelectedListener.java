/*
 * Receives a newly chosen comment sort; ForumThreadFragment reloads with it.
 */
package com.obroria.jelly.forum.threadview;

import com.obroria.jelly.forum.sort.SortOption;

public interface SortSelectedListener {
    void onSortSelected(SortOption sort);
}
