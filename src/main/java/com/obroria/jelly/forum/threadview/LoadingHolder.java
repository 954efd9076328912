package com.obroria.jelly.forum.threadview;

import android.view.View;

import com.obroria.jelly.forum.ForumItem;
import com.obroria.jelly.plus.R;

/**
 * The row shown at the end of the thread while it loads.
 */
public class LoadingHolder extends ForumItem {

    public LoadingHolder() {
        super(null);
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.forum_thread_loading_item;
    }

    @Override
    public void bindView(View view) {
    }
}
