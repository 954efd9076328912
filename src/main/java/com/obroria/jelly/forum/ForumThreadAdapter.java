/*
 * List adapter that flattens a thread into rows: a header for the thread, then each top-level
 * comment followed by its replies, then an optional loading row. rebuildItems recreates the row
 * objects from the thread on construction and on every notifyDataSetChanged, and it keeps the sort
 * chosen in the header. Reply rows report back through onReplyOptions, which marks a comment as
 * expanded and rebuilds so that all its replies show.
 */
package com.obroria.jelly.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obroria.jelly.forum.sort.SortOption;
import com.obroria.jelly.forum.threadview.LoadingHolder;
import com.obroria.jelly.forum.threadview.MainThreadHolder;
import com.obroria.jelly.forum.threadview.ReplyHolder;
import com.obroria.jelly.forum.threadview.ReplyOptionsListener;
import com.obroria.jelly.forum.threadview.SortSelectedListener;
import com.obroria.jelly.forum.threadview.ThreadCommentHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForumThreadAdapter extends BaseAdapter implements ReplyOptionsListener {
    private List<ForumItem> items = new ArrayList<>();
    private SortSelectedListener actions;
    private ForumCommentListener commentListener;
    private ForumThread thread;
    /**
     * Holds indexes into thread.getComments() for comments whose reply lists are shown in full
     * instead of capped at 3.
     */
    private Set<Integer> expandedPositions = new HashSet<>();
    private boolean showLoadMore = true;

    public ForumThreadAdapter(ForumThread thread, ForumCommentListener commentListener, SortSelectedListener actions) {
        this.thread = thread;
        this.commentListener = commentListener;
        this.actions = actions;

        rebuildItems();
    }

    /**
     * Takes effect only at the next rebuild, that is, the next notifyDataSetChanged call.
     */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForumItem item = items.get(position);

        // A recycled view is reused as it is; this relies on the list passing back only views of
        // the same item type, as reported by getItemViewType.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(item.getLayoutId(), parent, false);
        }

        item.bindView(convertView);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // Every value getItemViewType returns must fall between 0 and 4.
        return 5;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are rebuilt before the superclass notifies observers, so the list reads the new
        // rows.
        rebuildItems();
        super.notifyDataSetChanged();
    }

    private void rebuildItems() {
        SortOption currentSort = null;
        if (items.size() > 0) {
            // Row 0 is always the MainThreadHolder, so its sort setting carries over into the
            // rebuilt rows.
            MainThreadHolder mainHolder = (MainThreadHolder) items.get(0);
            currentSort = mainHolder.sort;
        }

        items.clear();
        MainThreadHolder mainHolder = new MainThreadHolder(thread, commentListener, actions);
        if (currentSort != null) {
            mainHolder.sort = currentSort;
        }
        items.add(mainHolder);

        int numComments = thread.getComments().size();
        for (int cIndex = 0; cIndex < numComments; cIndex++) {
            ForumComment comment = thread.getComments().get(cIndex);
            items.add(new ThreadCommentHolder(thread, comment, commentListener));

            int numReplies = comment.getReplies().size();
            int numDisplay = numReplies;
            if (!expandedPositions.contains(cIndex)) {
                // For example, a collapsed comment with 5 replies shows 3 reply rows, and the
                // third gets the show-more flag; once expanded, all 5 show and no flag is set.
                numDisplay = numReplies > 3 ? 3 : numReplies;
            }
            for (int rIndex = 0; rIndex < numDisplay; rIndex++) {
                ReplyHolder reply = new ReplyHolder(thread, comment.getReplies().get(rIndex), comment, this);
                items.add(reply);
                if (rIndex == numDisplay - 1 && numDisplay < numReplies && numReplies > 3) {
                    reply.setShowMore(true);
                }
            }
        }

        if (showLoadMore) {
            items.add(new LoadingHolder());
        }

        // Each row receives the adapter and its final index only after the list is complete.
        int index = 0;
        for (ForumItem item : items) {
            item.setAdapter(this);
            item.setPosition(index);

            index++;
        }
    }

    @Override
    public void onReplyOptions(ForumComment comment) {
        // A comment not in the top-level list yields -1, which matches no comment index in
        // rebuildItems.
        int position = thread.getComments().indexOf(comment);
        expandedPositions.add(position);
        notifyDataSetChanged();
    }
}
