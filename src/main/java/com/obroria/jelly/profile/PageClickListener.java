/*
 * Callback receiving the clicked pager page view and its position index.
 */
package com.obroria.jelly.profile;

import android.view.View;

public interface PageClickListener {
    void onPageClick(View page, int index);

}
