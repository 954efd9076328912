/*
 * Shows one post full-screen and keeps it current. The post comes from the "post" intent extra and
 * is drawn at once. An optional "notification" extra is consumed, and `loadPost` fetches a fresh
 * copy in the background, which replaces `currentPost` and is redrawn on arrival. While resumed, a
 * comment overlay cycles through the post's comments. Two runnables on `handler` reschedule each
 * other to fade comments in and out. `resumed2` stops the chain on pause, and `onResume` restarts
 * it. `refreshViews` can run repeatedly, so it clears and rebuilds tags and re-binds votes,
 * captions and image each time.
 */
package com.obroria.hurly.core.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.obroria.hurly.core.DrawableIds;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.TrackedActivity;
import com.obroria.hurly.core.history.NotificationConsumer;
import com.obroria.hurly.core.history.NotificationItem;
import com.obroria.hurly.core.post.comment.Comment;
import com.obroria.hurly.core.post.comment.CommentActivity;
import com.obroria.hurly.core.post.meme.MemeRenderer;
import com.obroria.hurly.core.tag.TagFeedActivity;
import com.obroria.hurly.core.util.AspectRatioImageView;
import com.obroria.hurly.core.util.http.RequestSender;
import com.obroria.hurly.core.vote.VoteHelper;
import com.obroria.hurly.core.vote.VoteListener;
import com.obroria.hurly.core.vote.VoteStyle;
import com.obroria.hurly.core.vote.VoteViews;
import com.squareup.picasso.Picasso;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostActivity extends TrackedActivity {

    Post currentPost;
    View commentView;
    Handler handler;
    /**
     * True while a comment is faded in, which decides whether resuming or refreshing schedules a
     * hide or a show.
     */
    boolean commentShowing;
    /**
     * Starts at -1 so the first show advances to index 0.
     */
    int commentIndex = -1;
    /**
     * Both runnables check this, so a task firing after `onPause` returns without rescheduling and
     * the cycle stops until `onResume`.
     */
    boolean resumed2;

    Runnable hideCommentTask = new Runnable() {
        @Override
        public void run() {
            if (resumed2) {
                commentShowing = false;
                // Fades out, then queues the next comment 1 second later.
                commentView.animate().alpha(0).setDuration(500).start();
                handler.postDelayed(showCommentTask, 1000L);
            }
        }
    };

    Runnable showCommentTask = new Runnable() {
        @Override
        public void run() {
            if (resumed2) {
                // Wraps to 0 once past the end, which also covers a refreshed post with fewer
                // comments than the old index.
                commentIndex++;
                if (commentIndex >= currentPost.getComments().size()) {
                    commentIndex = 0;
                }
                Comment comment = currentPost.getComments().get(commentIndex);
                String text = comment.getContent().trim();
                ((TextView) findViewById(Id.h_post_comment_text))
                        .setText(text);

                ImageView imageView = (ImageView) findViewById(Id.h_post_comment_imageview);
                // A comment without a photo cancels any pending Picasso load into the view first.
                // Otherwise a late load from a previous comment could replace the placeholder.
                if (comment.getUserPhoto() != null && !comment.getUserPhoto().isEmpty()) {
                    Picasso.with(PostActivity.this).load(comment.getUserPhoto()).into(imageView);
                } else {
                    Picasso.with(PostActivity.this).cancelRequest(imageView);
                    imageView.setImageResource(DrawableIds.h_no_picture);
                }

                commentShowing = true;
                commentView.animate().alpha(1).setDuration(500).start();
                // With a single comment it stays visible and the cycle stops here.
                if (currentPost.getComments().size() > 1) {
                    handler.postDelayed(hideCommentTask, commentDelay(text));
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layout2.h_post_activity);

        // The mark-all action from the shared action bar is hidden on this screen.
        findViewById(Id.h_history_action_bar_mark_all).setVisibility(View.GONE);

        final AspectRatioImageView imageView = (AspectRatioImageView) findViewById(Id.h_post_imageview);

        try {
            // Any failure, such as missing extras, is swallowed, leaving `currentPost` as found.
            currentPost = getIntent().getExtras().getParcelable("post");
            loadPost(currentPost.getId());
            refreshViews();
        } catch (Exception e) {
        }

        try {
            // A notification extra is marked consumed by its id. Its absence throws, and the
            // exception is ignored.
            NotificationItem notification = getIntent().getExtras().getParcelable("notification");
            NotificationConsumer nc = new NotificationConsumer();
            nc.consumeById(this, notification.getNotificationId());
        } catch (Exception e) {
        }

        commentView = findViewById(Id.h_post_comment);
        findViewById(Id.h_post_ab_back_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PostActivity.this.finish();
            }
        });

        findViewById(Id.h_post_fab_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), CommentActivity.class);
                Bundle b = new Bundle();
                // The comment screen receives the current post, which may be the refreshed copy
                // from `loadPost`.
                b.putParcelable("post", currentPost);
                i.putExtras(b);
                startActivity(i);
            }
        });

        PostFlagger.bindFlagButton(currentPost, (ImageView) findViewById(Id.h_post_flag_button), null);

        // Decoded once here and reused for every share tap.
        final Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableIds.h_watermark_share);
        findViewById(Id.h_post_share_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView captionTop = (TextView) findViewById(Id.h_post_captionTop);
                TextView captionBottom = (TextView) findViewById(Id.h_post_captionBottom);
                ShareHelper.share(currentPost, PostActivity.this, imageView, watermarkBitmap, captionTop, captionBottom);
            }
        });

        handler = new Handler();

    }

    final void refreshViews() {
        AspectRatioImageView imageView = (AspectRatioImageView) findViewById(Id.h_post_imageview);
        // `1F` forces float division, so 800×600 gives 1.333. Without a height the ratio is set to
        // 0 and the watermark is hidden.
        if (currentPost.getPhotoHeight() > 0) {
            imageView.setAspectRatio(1F * currentPost.getPhotoWidth() / currentPost.getPhotoHeight());
        } else {
            imageView.setAspectRatio(0);
            findViewById(Id.h_post_watermark).setVisibility(View.GONE);
        }

        TextView captionTop = (TextView) findViewById(Id.h_post_captionTop);
        TextView captionBottom = (TextView) findViewById(Id.h_post_captionBottom);

        if (currentPost.hasCaption()) {
            MemeRenderer memeRenderer = new MemeRenderer(this);
            memeRenderer.bindWithCallback(currentPost.getMeme(), imageView, captionTop, captionBottom,
                    true, null, false);
        } else {
            // Without captions the photo loads directly, and both caption views are cleared so
            // text from an earlier bind does not remain.
            Ion.with(imageView).placeholder(DrawableIds.h_placeholder).load(currentPost.getPhoto());
            captionTop.setText("");
            captionBottom.setText("");
        }

        TextView text = ((TextView) findViewById(Id.h_post_text));
        text.setText(currentPost.getContent());

        ((TextView) findViewById(Id.h_post_title)).setText(currentPost.getTitle());
        final TextView authorView = (TextView) findViewById(Id.h_post_author);
        authorView.setText(currentPost.getUserName());
        authorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flashes the name white for 1 second, then restores its usual colour.
                authorView.setTextColor(Color.WHITE);
                HurlyCore.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        authorView.setTextColor(0xffbfd22b);
                    }
                }, 1000);

                if (HurlyCore.adManager != null) {
                    HurlyCore.adManager.onUserLoaded(PostActivity.this, currentPost.getUserId());
                }
            }
        });
        ((TextView) findViewById(Id.h_post_num_comments)).setText("\u00B7  " + currentPost.getCommentCount()
                + " " + getString(StringResources.h_comments));
        ViewGroup tagsView = (ViewGroup) findViewById(Id.h_post_tags);
        // Old tag views are removed first so a second refresh does not duplicate them. Each tag
        // opens `TagFeedActivity` with a "tag" extra.
        tagsView.removeAllViews();
        if (currentPost.getTags() != null) {
            for (final String tag : currentPost.getTags()) {
                View tagView = getLayoutInflater().inflate(Layout2.h_tag, tagsView, false);
                ((TextView) tagView.findViewById(Id.h_tag_textview)).setText(tag);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PostActivity.this, TagFeedActivity.class).putExtra("tag", tag));
                    }
                });
                tagsView.addView(tagView);
            }
        }
        findViewById(Id.h_post_tags_container).setVisibility(currentPost.getTags() != null && currentPost.getTags().size() != 0 ? View.VISIBLE : View.GONE);

        VoteViews views = new VoteViews(
                (ImageView) findViewById(Id.h_post_upvote_icon),
                (ImageView) findViewById(Id.h_post_downvote_icon),
                (TextView) findViewById(Id.h_post_points));

        // Points are shown with no prefix and a localized suffix. Every vote sends the local
        // broadcast below.
        VoteStyle style = new VoteStyle("", " " + getString(StringResources.h_points), new VoteListener() {

            @Override
            public void onVoted() {
                sendVoteBroadcast(PostActivity.this);
            }
        });
        VoteHelper.bind(currentPost, views, style);

        // A comment that is already visible is left alone. Otherwise any queued show is cancelled
        // and one is rescheduled, so only one chain runs.
        if (!commentShowing) {
            handler.removeCallbacks(showCommentTask);
            commentView.setVisibility(currentPost.getComments().size() > 0 ? View.VISIBLE : View.GONE);
            if (currentPost.getComments().size() > 0) {
                handler.postDelayed(showCommentTask, 500L);
            }
        }
    }

    public void sendVoteBroadcast(Context context) {
        // Sent only inside the app process through `LocalBroadcastManager`, with action
        // "rate-vote-intent" and message "vote".
        Intent intent = new Intent("rate-vote-intent");
        intent.putExtra("message", "vote");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void loadPost(final long postId) {
        new AsyncTask<Void, Void, Void>() {

            Post post;

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    RequestSender requestSender = new RequestSender();
                    // Requests the thread by id with sort 3.
                    JSONObject json = new JSONObject();
                    json.put("action", "get");
                    json.put("threadId", postId);
                    json.put("sort", 3);
                    String result = EntityUtils.toString(requestSender.post("thread", json).getEntity());
                    JSONObject thread = new JSONObject(result);
                    // Any network or parse failure leaves `post` null.
                    post = Post.fromJson(thread.getJSONObject("thread"));
                } catch (Exception e) {
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // `onPostExecute` runs on the UI thread. A failed load keeps the current post and
                // views unchanged.
                if (post != null) {
                    currentPost = post;
                    refreshViews();
                }
            }

        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed2 = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed2 = true;
        // Both tasks are removed before rescheduling so repeated resumes never stack parallel
        // chains. A visible comment hides after 3 seconds; otherwise the next one shows after 500
        // ms.
        handler.removeCallbacks(hideCommentTask);
        handler.removeCallbacks(showCommentTask);
        if (commentShowing) {
            handler.postDelayed(hideCommentTask, 3000L);
        } else {
            if (currentPost.getComments().size() > 0) {
                handler.postDelayed(showCommentTask, 500L);
            }
        }
        commentView.setVisibility(currentPost.getComments().size() > 0 ? View.VISIBLE : View.GONE);
    }

    final long commentDelay(String comment) {
        long minTime = 2000L;
        long maxTime = 6000L;
        // Computes 2000 ms plus 40 ms per character, then clamps the result to 2000–6000 ms. For
        // example, 50 characters gives 4000 and 150 characters gives 8000, clamped to 6000.
        // Multiplying before dividing keeps the long arithmetic from truncating.
        long delayed = minTime + 4000L * (long) comment.length() / 100L;
        delayed = Math.min(maxTime, Math.max(minTime, delayed));
        return delayed;
    }


}
