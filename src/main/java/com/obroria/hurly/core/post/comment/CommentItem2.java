/*
 * Binds one comment or reply into a list row: author, date, text, profile photo, vote controls,
 * and a divider whose look depends on the row's place in a reply thread. Reply and load-more taps
 * go to a CommentItemListener, and photo taps go to HurlyCore.adManager when it is set. The flags
 * come from the constructor and setters and take effect on the next bindView, so callers change
 * them and then rebind.
 */
package com.obroria.hurly.core.post.comment;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.hurly.core.DrawableIds;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.vote.VoteHelper;
import com.obroria.hurly.core.vote.VoteStyle;
import com.obroria.hurly.core.vote.VoteViews;
import com.squareup.picasso.Picasso;

public class CommentItem2 extends CommentRow
{	
    Comment comment;
    /**
     * expanded, hasMoreReplies and lastReply together choose the divider branch in bindView.
     */
    boolean expanded;
    private boolean isReply;
    private boolean hasMoreReplies;
    private boolean lastReply;
    /**
     * The comment this row replies to, kept for callers through getParent. bindView does not read
     * it.
     */
    private Comment parent;
    CommentItemListener listener;
    
	public CommentItem2(boolean isReply, boolean expanded, boolean hasMoreReplies, boolean lastReply, Comment comment, Comment parent) 
	{
		this.isReply = isReply;
		this.expanded = expanded;
		this.hasMoreReplies = hasMoreReplies;
		this.lastReply = lastReply;
		this.comment = comment;
		this.parent = parent;
	}
	
	@Override
	public int getLayoutId() {
		// Top-level comments and replies use different layouts, so they count as two view types in
		// the adapter.
		return !isReply ? Layout2.h_comment_item : Layout2.h_comment_reply_item;
		
	}
	

	@Override
	public void bindView(final View view) {
		((TextView)view.findViewById(Id.h_comment_author)).setText(comment.getUserName());
		((TextView)view.findViewById(Id.h_comment_creationdate)).setText(comment.getCreationDate());
		((TextView)view.findViewById(Id.h_comment_content)).setText(comment.getContent());
		View divider = (View)view.findViewById(Id.h_comment_divider);
		View replyDivider = (View)view.findViewById(Id.h_reply_divider);
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
		TextView loadMoreReplies = (TextView)view.findViewById(Id.h_reply_load_more);
		ImageView profilePhoto = (ImageView)view.findViewById(Id.h_comment_imageview);
		profilePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(HurlyCore.adManager != null)
					HurlyCore.adManager.onUserLoaded(view.getContext(), comment.getUserId());
			}
		});
		// With no photo URL, any pending Picasso load for this recycled ImageView is canceled
		// first so it cannot overwrite the placeholder.
		if(comment.getUserPhoto() != null && !comment.getUserPhoto().isEmpty())
			Picasso.with(view.getContext()).load(comment.getUserPhoto()).into(profilePhoto);
		else { 	
			Picasso.with(view.getContext()).cancelRequest(profilePhoto);
			profilePhoto.setImageResource(DrawableIds.h_no_picture);
		}


		// Example: a reply that is neither expanded nor followed by more replies shows the divider
		// indented 110 on the left and hides the load-more link. The branches are tried in order,
		// so a reply with hasMoreReplies takes the third branch whatever expanded is.
		if (isReply && !expanded && !hasMoreReplies){
			divider.setVisibility(View.VISIBLE);
			lParams.setMargins(110, 0, 10, 0);
			loadMoreReplies.setVisibility(View.GONE);
			replyDivider.setVisibility(View.GONE);
		}
		else if (isReply && expanded && !hasMoreReplies){
			divider.setVisibility(View.GONE);
			loadMoreReplies.setVisibility(View.VISIBLE);
			replyDivider.setVisibility(View.VISIBLE);
		}
		else if (isReply && hasMoreReplies){
			divider.setVisibility(View.GONE);
			loadMoreReplies.setVisibility(View.GONE);
			replyDivider.setVisibility(View.VISIBLE);
		}
				
		else if (!isReply && hasMoreReplies && !lastReply){
			divider.setVisibility(View.GONE);
		}
		else if (!isReply && !hasMoreReplies && !lastReply){
			divider.setVisibility(View.VISIBLE);
			lParams.setMargins(10, 0, 10, 0);
		}
		else if (!isReply && lastReply){
			divider.setVisibility(View.VISIBLE);
			lParams.setMargins(60, 0, 10, 0);
		}

		if (loadMoreReplies != null){
			loadMoreReplies.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collapses the row's own state before asking the listener to load more
					// replies.
					expanded = false;
					if(listener != null)
						listener.onLoadMoreReplies(CommentItem2.this);
					
				}
			});
		}
	
		view.findViewById(Id.h_comment_icon).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(listener != null)
					listener.onReplyClicked(CommentItem2.this);
			}
		});
		
		// The points text shows a space before the number and the localized points label after it.
		VoteStyle voteStyle = new VoteStyle(" ", " " + view.getContext().getString(StringResources.h_points));
		voteStyle.upSelectedRes = DrawableIds.h_comment_arrow_up_active;
		voteStyle.upDefaultRes = DrawableIds.h_comment_arrow_up;
		voteStyle.downSelectedRes = DrawableIds.h_comment_arrow_down_active;
		voteStyle.downDefaultRes = DrawableIds.h_comment_arrow_down;
		// VoteHelper wires the up and down icons and the points label to this comment as a
		// Votable.
		VoteHelper.bind(comment, new VoteViews((ImageView)view.findViewById(Id.h_comment_upvote_icon), 
				(ImageView)view.findViewById(Id.h_comment_downvote_icon), (TextView)view.findViewById(Id.h_comment_points)), voteStyle);
	}

	public Comment getComment() {
		return comment;
	}

	public boolean isReply() {
		return isReply;
	}
	
	public void setListener(CommentItemListener listener)
	{
		this.listener = listener;
	}

	public void setHasMoreReplies(boolean hasMoreReplies) {
		this.hasMoreReplies = hasMoreReplies;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public void setLastReply(boolean isLastReplie) {
		this.lastReply = isLastReplie;
	}

	public Comment getParent(){
		return this.parent;
	}
}
