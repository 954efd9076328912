/*
 * A ListView for the chat window that adds a 1dp footer view and listens to its own scrolling.
 * Each scroll-state change records the state and whether the list has come to rest at the bottom.
 * While idle at the bottom, every scroll callback notifies the wrapped adapter so the rows redraw.
 * Because of the footer, getAdapter returns a HeaderViewListAdapter, and its wrapped adapter is
 * cast to BaseAdapter.
 */
package com.obroria.wiire.core.chatroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obroria.wiire.core.util.DisplayUtils;

public class ChatWindowListView extends ListView implements AbsListView.OnScrollListener {

    private int scrollState;
    private boolean atBottom = true;

    public ChatWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnScrollListener(this);

        View view = new View(context);
        view.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(1.0F)
        ));
        addFooterView(view);
    }

    /**
     * The adapter count includes the footer, so this requires the footer to be the last visible
     * row with its bottom edge inside the view.
     */
    public boolean isAtBottom() {
        return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1 &&
                getChildAt(getChildCount() - 1).getBottom() <= getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Any touch or fling state clears atBottom, and it becomes true again only once scrolling
        // is idle at the bottom.
        atBottom = scrollState == OnScrollListener.SCROLL_STATE_IDLE && isAtBottom();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atBottom && getAdapter() != null) {
            ((BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }
}
