/*
 * Shows a post's comments as a flat list of top-level comments, each followed by its loaded
 * replies, pages in more comments as the list is scrolled to the end, and posts new comments or
 * replies. comments holds the top-level comments in display order, and refreshRows rebuilds rows
 * from it after every load or post and then notifies the adapter. The reply target lives in
 * replyTo: a row's reply action sets it, and tapping the user tag or a successful post clears it.
 * Replies beyond those already loaded are fetched per parent by a separate loader.
 */
package com.obroria.hurly.core.post.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.TrackedActivity;
import com.obroria.hurly.core.post.Post;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends TrackedActivity implements CommentItemListener {
	Post post;
	CommentLoader loader;
	final List<Comment> comments = new ArrayList<Comment>();
	final List<CommentRow> rows = new ArrayList<CommentRow>();
	CommentAdapter adapter;
	/**
	 * Top-level comment the next post will reply to; null posts a top-level comment.
	 */
	Comment replyTo;
	/**
	 * Set while a post is in flight, so repeated taps on send are ignored.
	 */
	boolean posting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout2.h_comment_activity);

		// The launching intent must carry the post under the "post" extra.
		post = getIntent().getExtras().getParcelable("post");

		adapter = new CommentAdapter(rows);
		ListView listView = (ListView) findViewById(Id.h_comment_listview);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires once the last row is visible; an empty list is skipped here, since the
				// first page is requested explicitly at the end of onCreate.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loader.loadMore();
				}
			}
		});

		findViewById(Id.h_comment_user_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReplyTo(null);
			}
		});
		findViewById(Id.h_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		loader = new CommentLoader(post, null, new CommentsListener() {
			@Override
			public void onCommentsLoaded(List<Comment> loaded, long token) {
				findViewById(Id.h_comment_loading).setVisibility(View.GONE);
				for (Comment comment : loaded) {
					// Skips comments already present, as decided by Comment.equals, so overlapping
					// pages do not add duplicate rows.
					if (!comments.contains(comment)) {
						comments.add(comment);
					}
				}
				refreshRows();
			}
		});
		loader.loadMore();
	}

	final void refreshRows() {
		rows.clear();
		for (Comment comment : comments) {
			List<Comment> replies = comment.getReplies();
			// True when the server count exceeds the loaded replies; replyCount 5 with 2 loaded
			// gives true.
			boolean moreReplies = comment.getReplyCount() > replies.size();
			CommentItem2 item = new CommentItem2(false, false, !replies.isEmpty(), false, comment, null);
			item.setListener(this);
			rows.add(item);
			for (int i = 0; i < replies.size(); i++) {
				boolean last = i == replies.size() - 1;
				// With two loaded replies and moreReplies true, the first reply row gets (true,
				// false, true, false) and the second (true, true, false, true); the top-level
				// comment is passed along so that row actions can reach it.
				CommentItem2 reply = new CommentItem2(true, last && moreReplies, !last, last, replies.get(i), comment);
				reply.setListener(this);
				rows.add(reply);
			}
		}
		findViewById(Id.h_comment_no_comments_textview).setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	final void setReplyTo(Comment comment) {
		replyTo = comment;
		TextView tag = (TextView) findViewById(Id.h_comment_user_tag);
		tag.setText(comment != null ? "@" + comment.getUserName() : "");
		tag.setVisibility(comment != null ? View.VISIBLE : View.GONE);
		if (comment != null) {
			findViewById(Id.h_comment_write_edit).requestFocus();
		}
	}

	final void send() {
		final EditText edit = (EditText) findViewById(Id.h_comment_write_edit);
		final String content = String.valueOf(edit.getText()).trim();
		if (posting || content.isEmpty()) {
			return;
		}
		posting = true;
		// Captured now so that a change to replyTo while the post is in flight does not move the
		// new comment to another thread.
		final Comment parent = replyTo;
		// A parent id of 0 sends a top-level comment.
		new CommentPoster().postComment(post.getId(), content, parent != null ? parent.getId() : 0, new CommentCallback() {
			@Override
			public void onCommentPosted(Comment comment) {
				posting = false;
				// On a null result a toast reports the failure and the typed text is kept, so it
				// can be sent again.
				if (comment == null) {
					Toast.makeText(CommentActivity.this, StringResources.h_unable_to_send_comment, Toast.LENGTH_SHORT).show();
					return;
				}
				edit.setText("");
				if (parent != null) {
					parent.getReplies().add(comment);
					// Raising the count together with the list leaves moreReplies unchanged for
					// the parent.
					parent.setReplyCount(parent.getReplyCount() + 1);
				} else {
					// New top-level comments go to the front of the list.
					comments.add(0, comment);
				}
				setReplyTo(null);
				refreshRows();
			}
		});
	}

	@Override
	public void onLoadMoreReplies(CommentItem2 item) {
		final Comment parent = item.getParent();
		new CommentLoader(post, parent, new CommentsListener() {
			@Override
			public void onCommentsLoaded(List<Comment> loaded, long token) {
				for (Comment reply : loaded) {
					if (!parent.getReplies().contains(reply)) {
						parent.getReplies().add(reply);
					}
				}
				parent.setNextPageToken(token);
				if (loaded.isEmpty()) {
					// An empty page is taken as the end, so the count is reset to the loaded size:
					// replyCount 5 with 3 loaded becomes 3, moreReplies turns false and the last
					// reply row loses that flag.
					parent.setReplyCount(parent.getReplies().size());
				}
				refreshRows();
			}
		}).loadMore();
	}

	@Override
	public void onReplyClicked(CommentItem2 item) {
		// Replying to a reply targets its top-level parent, so replies stay one level deep.
		setReplyTo(item.isReply() ? item.getParent() : item.getComment());
	}
}
