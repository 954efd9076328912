/*
 * Feeds a ListView with forum activity rows built from the forum manager's items, included only
 * when includeCurrentUser is set, followed by a ForumActivityHistory's items. The constructor and
 * notifyDataSetChanged rebuild that list the same way and then number each distinct item layout.
 * Manager updates and setHistory both go through notifyDataSetChanged. When there is no history or
 * the list is empty, one placeholder row is shown instead.
 */
package com.obroria.jelly.forum.activity;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The adapter that feeds the listview with history items. Items can be either notification
 * or history. It is possible that the history passed in is null; in this case
 * a view saying there is no forum activity history or notification is shown.
 */
public class ForumActivityAdapter extends BaseAdapter implements Observer {

    private boolean includeCurrentUser;
    protected ForumActivityHistory history;
    /**
     * Maps each layout id to a view-type number starting at 1; 0 is left for the placeholder row.
     */
    private SparseIntArray typeIds;
    private ItemStyle style;
    private ArrayList<ForumActivityItem> items;

    public ForumActivityAdapter(ForumActivityHistory history, boolean includeCurrentUser) {
        this.typeIds = new SparseIntArray();
        this.style = new ItemStyle();
        this.items = new ArrayList<ForumActivityItem>();
        this.history = history;
        this.includeCurrentUser = includeCurrentUser;
        AppServices.getForumManager().addObserver(this);
        if (includeCurrentUser) {
            // simply subscribe us to updates. This way, in case notifications
            // change while we're displaying this fragment, we will receive
            // updates and our fragment and adapter will be aware of that.
            AppServices.getForumManager().addObserver(this);
            items.addAll(AppServices.getForumManager().getItems());
        }
        if (history != null) {
            items.addAll(history.getItems());
        }
        this.assignViewTypes();
    }

    /**
     * Numbers are given in first-seen order and never removed, so a layout keeps its number across
     * rebuilds: layouts A then B get 1 and 2, and a later list holding only B still gives B the
     * number 2.
     */
    private void assignViewTypes() {
        for (ForumActivityItem item : items) {
            if (this.typeIds.get(item.getViewType(), -1) == -1) {
                this.typeIds.put(item.getViewType(), this.typeIds.size() + 1);
            }
        }
    }

    public void notifyDataSetChanged() {
        this.items.clear();
        if (this.includeCurrentUser) {
            this.items.addAll(AppServices.getForumManager().getItems());
        }
        if (this.history != null) {
            this.items.addAll(this.history.getItems());
        }
        this.assignViewTypes();
        super.notifyDataSetChanged();
    }

    public int getCount() {
        // The placeholder counts as one row.
        return !this.hasItems() ? 1 : this.items.size();
    }

    public Object getItem(int position) {
        return !this.hasItems() ? position : this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.hasItems()) {
            ForumActivityItem item = this.items.get(position);

            if (convertView == null) {
                // The item's view type is the layout resource to inflate; a recycled convertView
                // already matches because getItemViewType keeps the layouts apart.
                convertView = LayoutInflater.from(parent.getContext()).inflate(item.getViewType(),
                        parent, false);
                // Margins are read only when a new view is inflated, and they are kept in the one
                // style object that every row shares.
                this.style.leftMargin = convertView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.forum_activity_left_margin);
                this.style.rightMargin = convertView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.forum_activity_right_margin);
            }

            // Passes true for every row except the final one.
            item.bindView(convertView, this.style.setLast(position < this.getCount() - 1));
        } else if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.forum_activity_history_no_items, parent, false);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return !hasItems() ? 0 : this.typeIds.get(this.items.get(position).getViewType());
    }

    @Override
    public int getViewTypeCount() {
        // Every number returned by getItemViewType must stay below this, so at most 19 item
        // layouts fit beside the placeholder.
        return 20;
    }

    @Override
    public void update(Observable observable, Object o) {
        this.notifyDataSetChanged();
    }

    private boolean hasItems() {
        // False whenever history is null, even if manager items were loaded.
        return history != null && this.items.size() > 0;
    }

    public void setHistory(ForumActivityHistory history) {
        this.history = history;
        this.notifyDataSetChanged();
    }
}
