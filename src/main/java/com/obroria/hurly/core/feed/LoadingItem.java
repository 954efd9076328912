/*
 * Feed row that only shows a loading layout; binding does nothing because the row carries no data.
 */
package com.obroria.hurly.core.feed;

import android.view.View;

import com.obroria.hurly.core.Layout2;

public class LoadingItem extends FeedItem {

    @Override
    public int getLayoutId() {
        return Layout2.h_feed_item_loading;
    }

    @Override
    public void bind(View view) {
    }
}
