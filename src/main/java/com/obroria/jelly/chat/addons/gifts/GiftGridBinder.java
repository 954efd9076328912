/*
 * Holds the column count and selection listener shared by every gift page. Each page's grid view
 * is bound to a new adapter for its page index.
 */
package com.obroria.jelly.chat.addons.gifts;

import android.view.View;
import android.widget.GridView;

import com.obroria.jelly.plus.R;

public class GiftGridBinder {

    int columns;
    GiftSelectionListener listener;

    public GiftGridBinder(int columns, GiftSelectionListener listener) {
        this.columns = columns;
        this.listener = listener;
    }

    /**
     * gridCount is the page position; the adapter uses it as its page offset.
     */
    public void bindGrid(View page, int gridCount) {
        GridView gridview = (GridView) page.findViewById(R.id.w_chat_addon_keyboard_gifts_gridview);
        gridview.setNumColumns(columns);
        gridview.setAdapter(new GiftGridAdapter(this, gridCount));
    }

}
