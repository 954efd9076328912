/*
 * Adapts a list of chat items to list rows, inflating each row from its item's widget layout and
 * binding the widget to that row. Every getView call also wires the current actions host and
 * selection listener into the item. View types are assigned per layout resource as new layouts are
 * met, so a row is only recycled into a view of the same layout.
 */
package com.obroria.wiire.core.chatroom;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.ChatItemActions;
import com.obroria.wiire.core.chatitem.ChatItemMediaListener;
import com.obroria.wiire.core.chatitem.ChatItemSelectionListener;

import java.util.ArrayList;

public class ChatRoomAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the owner makes to the list show up on the next
     * getCount or getView.
     */
    private ArrayList<ChatItem> items;
    /**
     * Maps a layout resource id to its view type index. It grows as new layouts appear and is
     * never cleared.
     */
    private SparseIntArray viewTypeIndex = new SparseIntArray();
    private ChatItemMediaListener viewBinder;
    private ChatItemActions actions;
    private ChatItemSelectionListener selectionListener;

    public ChatRoomAdapter(ArrayList<ChatItem> items, ChatItemMediaListener viewBinder, ChatItemActions actionsHost, ChatItemSelectionListener owner) {
        this.items = items;
        this.viewBinder = viewBinder;
        this.actions = actionsHost;
        this.selectionListener = owner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ChatItem item = (ChatItem) getItem(position);
        // Set before binding, even on recycled views, so a reused row's callbacks point at the
        // current hosts.
        item.getWidget().setItemActions(actions);
        item.setSelectionListener(selectionListener);
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(item.getWidget().getLayoutRes(), container, false);
            if (viewBinder != null) {
                viewBinder.onViewCreated(view);
            }
        }
        if (viewBinder != null) {
            viewBinder.onItemViewCreated(item, view);
        }
        // This is a reference comparison. Binding is skipped only when the view's tag is this very
        // widget object, so a recycled view tagged with another item's widget is bound again.
        if (view.getTag() != item.getWidget()) {
            item.getWidget().bind(view);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must stay below this value, so at most 20 distinct layout resources can
        // be shown. A 21st layout would get index 20.
        return 20;
    }

    @Override
    public int getItemViewType(int position) {
        // Each distinct layout resource gets the next free view type index.
        int layoutRes = ((ChatItem) getItem(position)).getWidget().getLayoutRes();
        // The -1 default marks a layout not yet seen. Layouts A, B, A yield types 0, 1, 0.
        if (this.viewTypeIndex.get(layoutRes, -1) == -1) {
            this.viewTypeIndex.put(layoutRes, this.viewTypeIndex.size());
        }
        return this.viewTypeIndex.get(layoutRes);
    }
}
