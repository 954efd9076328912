/*
 * Renders the thread's header row and owns the comment sort picker. bindView fills author, date,
 * title, content and comment count, and wires author clicks and vote views. It routes the comment
 * button to the comment listener with a null comment and labels the sort button with the current
 * sort. Choosing a different sort in the dialog updates the holder's sort and tells the sort
 * listener, which in ForumThreadFragment reloads the thread.
 */
package com.obroria.jelly.forum.threadview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.forum.ForumCommentListener;
import com.obroria.jelly.forum.ForumDates;
import com.obroria.jelly.forum.ForumItem;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.ForumVoteBinder;
import com.obroria.jelly.forum.UserPropertiesHelper;
import com.obroria.jelly.forum.sort.ChronologicalSort;
import com.obroria.jelly.forum.sort.ControversialSort;
import com.obroria.jelly.forum.sort.PopularSort;
import com.obroria.jelly.forum.sort.SortOption;
import com.obroria.jelly.plus.R;

/**
 * The thread itself: author, title, content, votes, the comment button and the sort of its comments.
 */
public class MainThreadHolder extends ForumItem {

    /**
     * Dialog entries in display order, static and shared by all holders; index 0 is the default
     * sort.
     */
    private static final SortOption[] SORTS = {new PopularSort(), new ChronologicalSort(), new ControversialSort()};

    /**
     * Starts as popular, the same default ForumThreadFragment fetches with, so the button label
     * matches the first load.
     */
    public SortOption sort = SORTS[0];
    private ForumCommentListener commentListener;
    private SortSelectedListener sortListener;

    public MainThreadHolder(ForumThread thread, ForumCommentListener commentListener, SortSelectedListener sortListener) {
        super(thread);
        this.commentListener = commentListener;
        this.sortListener = sortListener;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.forum_thread_main_item;
    }

    @Override
    public void bindView(View view) {
        Context context = view.getContext();
        ImageView pictureView = (ImageView) view.findViewById(R.id.forum_thread_author_picture);
        TextView authorView = (TextView) view.findViewById(R.id.forum_thread_author_name);

        new UserPropertiesHelper().loadProfilePicture(pictureView, thread.getAuthor());
        authorView.setText(thread.getAuthorName());
        ((TextView) view.findViewById(R.id.forum_thread_date)).setText(ForumDates.formatTimeAgo(context, thread.getCreatedDate()));
        ((TextView) view.findViewById(R.id.forum_thread_title)).setText(thread.getTitle());
        ((TextView) view.findViewById(R.id.forum_thread_content)).setText(thread.getContent());
        ((TextView) view.findViewById(R.id.forum_thread_comment_count)).setText(
                context.getString(R.string.forum_comment_count, thread.getCommentCount()));
        bindClickListeners(context, new View[]{pictureView, authorView}, thread.getAuthor());
        ForumVoteBinder.bindVoteViews(view, thread);

        view.findViewById(R.id.forum_thread_comment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null comment tells the listener this is a top-level comment on the thread, not
                // a reply.
                commentListener.onCommentAction(null, position);
            }
        });

        TextView sortView = (TextView) view.findViewById(R.id.forum_thread_sort_button);
        // The label comes from the current sort, so after a change the next bind shows the new
        // name.
        sortView.setText(sort.getLabelResId());
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortChooser(v.getContext());
            }
        });
    }

    private void showSortChooser(Context context) {
        String[] labels = new String[SORTS.length];
        // Stays 0 if no entry matches. Entries are matched by sort value, not identity; with the
        // chronological sort current, the dialog opens with index 1 checked.
        int checked = 0;
        for (int i = 0; i < SORTS.length; i++) {
            labels[i] = context.getString(SORTS[i].getLabelResId());
            if (SORTS[i].getSortValue() == sort.getSortValue()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the already active sort only closes the dialog, so no reload is
                        // triggered.
                        if (SORTS[which].getSortValue() != sort.getSortValue()) {
                            // The holder's sort is updated before notifying, so the fragment and
                            // the holder agree on the active sort.
                            sort = SORTS[which];
                            sortListener.onSortSelected(sort);
                        }
                    }
                })
                .show();
    }
}
