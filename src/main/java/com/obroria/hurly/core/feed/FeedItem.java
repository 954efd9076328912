/*
 * A feed row that supplies its layout and fills an inflated view of it.
 */
package com.obroria.hurly.core.feed;

import android.view.View;

public abstract class FeedItem {

    public abstract int getLayoutId();

    public abstract void bind(View view);
}
