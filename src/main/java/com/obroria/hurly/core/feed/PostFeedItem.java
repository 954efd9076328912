/*
 * Renders one Post into a recycled feed row. bind() looks up the row's views, fills in the title,
 * author and comment count, picks the media to show, then attaches vote, flag, comment, share and
 * NSFW-overlay handlers. Media are chosen in a fixed order: content text, then photo visibility,
 * then either meme captions or an Ion image load; url_video posts swap the image for a YouTube
 * thumbnail and play button. Because rows are reused, each bind resets visibility and cancels
 * earlier Picasso requests. The NSFW dialog saves the setting and calls bind again, and each vote
 * raises a local broadcast.
 */
package com.obroria.hurly.core.feed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.obroria.hurly.core.DrawableIds;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.post.PostFlagger;
import com.obroria.hurly.core.post.FlagIcons;
import com.obroria.hurly.core.post.ShareHelper;
import com.obroria.hurly.core.post.comment.CommentActivity;
import com.obroria.hurly.core.post.meme.MemeRenderer;
import com.obroria.hurly.core.util.AspectRatioImageView;
import com.obroria.hurly.core.vote.VoteHelper;
import com.obroria.hurly.core.vote.VoteListener;
import com.obroria.hurly.core.vote.VoteStyle;
import com.obroria.hurly.core.vote.VoteViews;

public class PostFeedItem extends FeedItem {

    /**
     * The post this row shows; every click handler set up in bind reads it.
     */
    Post post;

    public PostFeedItem(final Post post) {
        this.post = post;
    }

    @Override
    public int getLayoutId() {
        // The layout inflated for this item; bind expects all of its view ids to be present.
        return Layout2.h_feed_item_post;
    }

    @Override
    public void bind(final View view) {

        final Context context = view.getContext();

        final TextView title = (TextView)view.findViewById(Id.h_feed_item_post_title);
        final TextView author = (TextView)view.findViewById(Id.h_feed_item_post_author);
        final TextView numComments = (TextView)view.findViewById(Id.h_feed_item_post_num_comments);
        final AspectRatioImageView imageView = (AspectRatioImageView)view.findViewById(Id.h_feed_item_post_imageview);
        final TextView captionTop = (TextView) view.findViewById(Id.h_feed_item_post_captionTop);
        final TextView captionBottom = (TextView)view.findViewById(Id.h_feed_item_post_captionBottom);
        final TextView text = (TextView) view.findViewById(Id.h_feed_item_post_text);
        final ImageView flagButton = (ImageView) view.findViewById(Id.h_feed_item_post_flag_button);
        final View watermark = view.findViewById(Id.h_feed_item_post_watermark);
        final YouTubeThumbnailView youTubeThumbnailView = (YouTubeThumbnailView) view.findViewById(Id.thumbnail);
        final ImageView playButton = (ImageView)view.findViewById(Id.h_play_button);
        final FrameLayout youTubeLayout = (FrameLayout)view.findViewById(Id.h_feed_item_post_youtube);

        title.setText(post.getTitle());
        author.setText(post.getUserName());
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				author.setTextColor(Color.WHITE);
				// Restore the author color after a short highlight
				HurlyCore.mainHandler.postDelayed(new Runnable() {
					public void run() {
						author.setTextColor(0xFFBFD22B);
					}
				}, 1000);
                // Only notifies adManager when it exists; otherwise the click only does the colour
                // highlight.
                if (HurlyCore.adManager != null) { HurlyCore.adManager.onUserLoaded(context, post.getUserId()); }
            }
        });
        // The count is prefixed to a localized word, e.g. a count of 12 gives "12 " followed by
        // the h_comments string.
        numComments.setText(post.getCommentCount() + " " + context.getString(StringResources.h_comments));

        // Row views are reused, so the old image is cleared and any pending Picasso request is
        // cancelled before the view is tagged with this post.
        imageView.setImageDrawable(null);
        Picasso.with(context).cancelRequest(imageView);
        imageView.setTag(post);

		// Text posts hide every YouTube view; the photo branch below then sets the image, flag and
		// watermark independently.
		if (post.getContent() != null && !post.getContent().isEmpty()) {
			text.setVisibility(View.VISIBLE);
			youTubeThumbnailView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			youTubeLayout.setVisibility(View.GONE);
			text.setText(post.getContent());
		} else {
			text.setVisibility(View.GONE);
		}

		// The ratio is width over height, e.g. 640x480 gives 1.333; the check avoids dividing by
		// zero and keeps the previous ratio on a reused view.
		if (post.getPhotoHeight() > 0) {
            imageView.setAspectRatio(1f * post.getPhotoWidth() / post.getPhotoHeight());
        }

		// A photo shows the image, flag button and watermark together; without one, all three are
		// hidden.
		if (post.getPhoto() != null && !post.getPhoto().isEmpty()) {
			imageView.setVisibility(View.VISIBLE);
			youTubeThumbnailView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			youTubeLayout.setVisibility(View.GONE);
			flagButton.setVisibility(View.VISIBLE);
			watermark.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
			flagButton.setVisibility(View.GONE);
			watermark.setVisibility(View.GONE);
		}

        // Meme posts have their captions drawn by MemeRenderer over imageView, so the Ion load
        // below is never started for them.
        if(post.hasCaption()) {
            captionTop.setVisibility(View.VISIBLE);
            captionBottom.setVisibility(View.VISIBLE);
            MemeRenderer renderer = new MemeRenderer(context);
            renderer.bind(post.getMeme(), imageView, captionTop, captionBottom);
        } else {
            // Clearing the captions stops a reused row from showing the previous post's meme text.
            captionTop.setText("");
            captionBottom.setText("");
            captionTop.setVisibility(View.GONE);
            captionBottom.setVisibility(View.GONE);

			if (post.getPhoto() != null && !post.getPhoto().isEmpty()) {
				// url_video posts are not loaded as images; the row switches to the YouTube
				// thumbnail and play button and hides the image, text, watermark and flag.
				if (!post.getType().equals("url_video")) {
					// The load runs only while the view is still tagged with this post, which bind
					// set earlier.
					if (imageView.getTag() == post) {
						// Ion shows the video placeholder while loading and the h_na drawable on
						// failure.
						Ion.with(imageView).deepZoom()
								.placeholder(DrawableIds.h_vid_placeholder)
								.error(DrawableIds.h_na)
								.load(post.getPhoto()).setCallback(new FutureCallback<ImageView>() {
							@Override
							public void onCompleted(Exception e, ImageView m) {
								// On failure the view falls back to a 4:3 ratio (1.333), and its
								// layout params are pinned to the current measured size.
								if (e != null) {
									imageView.setAspectRatio(4f / 3f);
									ViewGroup.LayoutParams params = imageView.getLayoutParams();
									params.width = imageView.getWidth();
									params.height = imageView.getHeight();
									imageView.setLayoutParams(params);
								}
							}
						});
					}
				} else {
					imageView.setVisibility(View.GONE);
					text.setVisibility(View.GONE);
					watermark.setVisibility(View.GONE);
					flagButton.setVisibility(View.GONE);
					youTubeLayout.setVisibility(View.VISIBLE);
					youTubeThumbnailView.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
				}
			}
        }

        // VoteHelper binds the up and down icons and the points text; the label gets a localized
        // points suffix, and each vote sends the local broadcast.
        VoteHelper.bind(post, new VoteViews(
                (ImageView) view.findViewById(Id.h_feed_item_post_upvote_icon),
                (ImageView) view.findViewById(Id.h_feed_item_post_downvote_icon),
                (TextView) view.findViewById(Id.h_feed_item_post_points)),
                new VoteStyle("", " " + context.getString(StringResources.h_points),
                        new VoteListener() {
                            @Override
                            public void onVoted() {
                                sendVoteBroadcast(view.getContext());
                            }
                        }));

        // The flag button switches between the white icon and the active icon, and PostFlagger
        // handles its state.
        PostFlagger.bindFlagButton(post, flagButton,
                new FlagIcons(DrawableIds.h_flag_icon_white, DrawableIds.h_flag_active));

        view.findViewById(Id.h_feed_item_post_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent commentIntent = new Intent(context, CommentActivity.class);
                final Bundle bundle = new Bundle();
                // The post travels as a Parcelable under the key "post" for CommentActivity to
                // read.
                bundle.putParcelable("post", post);
                commentIntent.putExtras(bundle);
                context.startActivity(commentIntent);
            }
        });

        // The share watermark bitmap is decoded on every bind, before any click, and handed to
        // ShareHelper.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.h_watermark_share);
        view.findViewById(Id.h_feed_item_post_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The caption views are looked up again at click time from the same row, so the
                // share uses whatever captions the row holds then.
                TextView captionTop = (TextView) view.findViewById(Id.h_feed_item_post_captionTop);
                TextView captionBottom = (TextView) view.findViewById(Id.h_feed_item_post_captionBottom);
                ShareHelper.share(post, context, imageView, bitmap, captionTop, captionBottom);
            }
        });

        // The overlay covers NSFW posts only while the saved setting disallows them; an NSFW post
        // shown with the setting off gets the overlay.
        final boolean shouldDisplay = post.isNsfw() && !HurlyCore.session.getSettings().isNsfwAllowed();

        final View overlay = view.findViewById(Id.h_feed_item_post_nsfw_overlay);
        overlay.setVisibility(shouldDisplay ? View.VISIBLE : View.GONE);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the opt-in dialog; otherwise adSettings, when set, is told
                // instead and the overlay stays.
                if (HurlyCore.session.isLoggedIn()) {
                    showNsfwDialog(view);
                } else if (HurlyCore.adSettings != null) {
                    HurlyCore.adSettings.onUserCleared(context);
                }
            }
        });
    }

    public Post getPost() {
        return post;
    }

    /**
     * Shows a cancelable dialog in the dark Holo theme, so back or an outside tap dismisses it
     * just as "no" does.
     */
    final void showNsfwDialog(final View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext(),
                AlertDialog.THEME_HOLO_DARK);
        alert.setMessage(StringResources.h_allow_nsfw_dialog_message);
        alert.setCancelable(true);

        // Set up a positive button that allows NSFW content and rebinds the item
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                dialog.cancel();
                HurlyCore.session.getSettings().setNsfwAllowed(true);
                HurlyCore.session.getSettings().save();
                // Rebinding reruns the shouldDisplay check, which now reads the saved setting and
                // hides the overlay.
                bind(view);
            }
        });

        // Set up a negative button so they can cancel
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.create().show();
    }

    /**
     * Sends an in-app broadcast with the action "rate-vote-intent" and the extra message=vote;
     * only receivers registered with LocalBroadcastManager for that action get it.
     */
    public void sendVoteBroadcast(Context context)
    {
        Intent intent = new Intent("rate-vote-intent");
        intent.putExtra("message", "vote");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
