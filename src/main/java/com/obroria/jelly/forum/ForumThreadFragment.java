/*
 * Displays one forum thread in a list and lets the user post comments and replies. The thread
 * comes from saved state or the "thread" argument. A ForumThreadAdapter renders it and calls back
 * into this fragment for comment and reply buttons and for sort changes. loadThread fetches the
 * thread with the current sort value and refreshes the list. sendComment posts the typed text to
 * the thread or to the comment chosen through onCommentAction, then appends the result locally.
 */
package com.obroria.jelly.forum;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.forum.sort.PopularSort;
import com.obroria.jelly.forum.sort.SortOption;
import com.obroria.jelly.forum.threadview.SortSelectedListener;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

/**
 * Shows a forum thread with its comments and replies; the user can vote, comment and reply.
 */
public class ForumThreadFragment extends Fragment implements ForumCommentListener, SortSelectedListener {

    private ForumThread thread;
    private ForumThreadAdapter adapter;
    private ListView listView;
    private EditText commentEdit;
    private View sendButton;
    /**
     * Comment the next post replies to; null means a top-level comment on the thread.
     */
    private ForumComment replyTarget;
    /**
     * Current comment sort, popular by default; its sort value is sent with every fetch.
     */
    private SortOption sort = new PopularSort();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_thread, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.Full);
        }

        // Saved state wins over the arguments, so a recreated fragment reuses the thread stored in
        // onSaveInstanceState. Otherwise the "thread" argument, as set by BaseForumActivityItem,
        // is used.
        if (savedInstanceState != null && savedInstanceState.containsKey("thread")) {
            thread = savedInstanceState.getParcelable("thread");
        } else {
            thread = getArguments().getParcelable("thread");
        }

        listView = (ListView) view.findViewById(R.id.forum_thread_listview);
        commentEdit = (EditText) view.findViewById(R.id.forum_thread_comment_edittext);
        sendButton = view.findViewById(R.id.forum_thread_comment_send);

        adapter = new ForumThreadAdapter(thread, this, this);
        listView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        loadThread();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("thread", thread);
    }

    private void loadThread() {
        new ForumThreadFetcher().fetch(thread, sort.getSortValue(), new ResultCallback<ForumThread>() {
            @Override
            public void onResult(AsyncResult<ForumThread> result) {
                // Results that arrive after the fragment is detached are dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Only checks for failure, which shows a toast; after success or failure alike
                    // the loading row is hidden and the list redrawn.
                    result.get();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.forum_thread_load_failed, Toast.LENGTH_SHORT).show();
                }
                adapter.setShowLoadMore(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSortSelected(SortOption sort) {
        this.sort = sort;
        // Shows the loading row again until the refetch with the new sort returns.
        adapter.setShowLoadMore(true);
        adapter.notifyDataSetChanged();
        loadThread();
    }

    @Override
    public void onCommentAction(ForumComment comment, int position) {
        replyTarget = comment;
        // A null comment comes from the thread's own comment button and resets to a plain comment;
        // otherwise the hint names the comment's author.
        if (comment == null) {
            commentEdit.setHint(R.string.forum_comment_hint);
        } else {
            commentEdit.setHint(getString(R.string.forum_reply_hint, comment.getAuthorName()));
        }
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
        listView.setSelection(position);
    }

    private void sendComment() {
        final String content = commentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        // Captured now, so a reply target chosen while the request runs does not change where the
        // result is attached.
        final ForumComment parent = replyTarget;
        // Blocks a second post until the callback; the button is re-enabled only if the fragment
        // is still added by then.
        sendButton.setEnabled(false);
        new CommentPoster().createComment(thread, parent, content, new CommentCallback() {
            @Override
            public void onCommentCreated(ForumComment created) {
                if (!isAdded()) {
                    return;
                }
                sendButton.setEnabled(true);
                // A null result means the post failed; the typed text and reply target are kept so
                // the user can send again.
                if (created == null) {
                    Toast.makeText(getActivity(), R.string.forum_comment_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Attached locally to the thread's comments or to the parent comment's replies
                // instead of refetching the thread.
                if (parent == null) {
                    thread.getComments().add(created);
                } else {
                    parent.getReplies().add(created);
                }
                commentEdit.setText("");
                replyTarget = null;
                commentEdit.setHint(R.string.forum_comment_hint);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
