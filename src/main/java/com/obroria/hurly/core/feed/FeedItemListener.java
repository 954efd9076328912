/*
 * Hook that receives each feed row right after its item has bound it.
 */
package com.obroria.hurly.core.feed;

import android.view.View;

public interface FeedItemListener {
    void onItemBound(View root, FeedItem item);
}
