/*
 * Checks VoteHelper.bind, which ties a Post or Comment to two arrow ImageViews and a count
 * TextView. A click changes the item's vote and count and repaints at once, then sends the vote to
 * /thread or /comment. When the server answers with an error, the change is undone once the main
 * looper runs, and the views are repainted only if they are still bound to that item. The style's
 * callback counts only the votes the server accepted.
 */
package com.obroria.hurly.core.vote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.hurly.core.DrawableIds;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.LocalServer;
import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.post.comment.Comment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteHelperTest {

    private LocalServer server;
    private VoteViews views;
    private int voted;
    private final VoteStyle style = new VoteStyle("", " pts", () -> voted++);

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Application app = RuntimeEnvironment.getApplication();
        HurlyCore.init(app, null);
        views = new VoteViews(new ImageView(app), new ImageView(app), new TextView(app));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Clicks, then idles the main looper, so the server's answer is handled before the next
     * assertion.
     */
    private void click(ImageView view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares the count text and the drawable resource each arrow was created from.
     */
    private void assertShown(String count, int upRes, int downRes) {
        assertEquals(count, views.countView.getText().toString());
        assertEquals(upRes, shadowOf(views.upView.getDrawable()).getCreatedFromResId());
        assertEquals(downRes, shadowOf(views.downView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clicksVoteUndoAndSwitchSidesOnAPost() throws Exception {
        server.answer("/thread", 200, "{}");
        Post post = Post.fromJson(new JSONObject("{id:42, isNsfw:false, points:10}"));
        VoteHelper.bind(post, views, style);
        assertShown("10 pts", DrawableIds.h_upvote_white, DrawableIds.h_downvote_white);

        // Upvoting an unvoted post: 10 becomes 11, the up arrow turns green, and the body carries
        // action vote, type up and threadId 42.
        click(views.upView);
        assertShown("11 pts", DrawableIds.h_upvote_green2, DrawableIds.h_downvote_white);
        JSONObject request = new JSONObject(server.last().body());
        assertEquals("vote", request.getString("action"));
        assertEquals("up", request.getString("type"));
        assertEquals(42, request.getLong("threadId"));

        click(views.upView); // same side again undoes the vote
        assertEquals("", post.getVoteType());
        assertShown("10 pts", DrawableIds.h_upvote_white, DrawableIds.h_downvote_white);
        assertEquals("delete", new JSONObject(server.last().body()).getString("type"));

        // Downvoting from no vote: 10 becomes 9.
        click(views.downView);
        assertEquals(9, post.getCount());
        click(views.upView); // switching sides moves the count by two
        assertEquals(11, post.getCount());
        // Down again from up: 11 becomes 9; all five clicks were accepted, so there are five
        // requests and five callbacks.
        click(views.downView);
        assertShown("9 pts", DrawableIds.h_upvote_white, DrawableIds.h_downvote_green2);
        assertEquals(5, voted);
        assertEquals(5, server.requests.size());
    }

    @Test
    public void failedVoteOnACommentIsRolledBackAndRepaintedOnlyIfStillBound() throws Exception {
        server.answer("/comment", 500, "");
        Comment comment = Comment.fromJson(new JSONObject("{id:3, content:'c', points:5, myVote:'up'}"));
        VoteHelper.bind(comment, views, style);

        // No idling here: the down vote shows at once, and 5 becomes 3 as up switches to down,
        // before the 500 is handled.
        views.downView.performClick();
        assertShown("3 pts", DrawableIds.h_upvote_white, DrawableIds.h_downvote_green2);
        assertEquals("/comment", server.last().path());
        assertEquals(3, new JSONObject(server.last().body()).getLong("commentId"));
        // Handling the 500 restores the up vote and the count of 5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("up", comment.getVoteType());
        assertShown("5 pts", DrawableIds.h_upvote_green2, DrawableIds.h_downvote_white);

        // the row is recycled for another comment before the answer arrives
        views.upView.performClick();
        Comment other = Comment.fromJson(new JSONObject("{id:4, content:'d', points:1}"));
        VoteHelper.bind(other, views, style);
        // Clicking up on an up vote undoes it (5 to 4). When its 500 is handled the comment gets
        // up and 5 back, but the views, now bound to the other comment, keep showing 1 pts with
        // white arrows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("up", comment.getVoteType());
        assertEquals(5, comment.getCount());
        assertShown("1 pts", DrawableIds.h_upvote_white, DrawableIds.h_downvote_white);
        assertEquals(0, voted);
    }
}
