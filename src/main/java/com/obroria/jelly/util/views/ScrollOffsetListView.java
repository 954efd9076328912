/*
 * Makes ListView's protected vertical scroll offset public so other classes can read it. The value
 * is ListView's own, unchanged.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollOffsetListView extends ListView {
    public ScrollOffsetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }
}
