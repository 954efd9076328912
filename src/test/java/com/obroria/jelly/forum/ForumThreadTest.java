/*
 * Drives the forum end to end through MainJellyActivity under Robolectric. A thread is first
 * created directly with ForumRequest. The test then reaches it through the browse top bar and the
 * forum activity history, votes on it, comments, replies, re-sorts it and finally opens its
 * author's profile. After each UI step, HurlyFeedTest.settle polls a condition, because the server
 * round trips finish on background threads and only show once the main looper runs. tearDown signs
 * out through the shared helper so that the app state does not carry into the next test.
 */
package com.obroria.jelly.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.hurly.HurlyFeedTest;
import com.obroria.jelly.menu.item.BrowseItem;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.ProfileFragment;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The forum from the top bar, against the replacement server that test.sh starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class ForumThreadTest {

    @After
    public void tearDown() {
        HurlyFeedTest.signOut();
    }

    @Test
    public void theBrowseTopBarOpensTheForumActivityWhoseThreadTakesVotesCommentsRepliesSortsAndOpensItsAuthor() throws Exception {
        SignedIn.howToSeen(); // from the main screen
        MainJellyActivity main = SignedIn.signUp().start().get();
        JSONObject save = new JSONObject().put("action", "save").put("title", "Forum hello").put("content", "First");
        // consume drains the response body so the connection is released; unlike the push test,
        // the new thread's id is not needed here.
        EntityUtils.consume(new ForumRequest().post("thread", save).getEntity()); // a thread of this user's, made outside the app
        new BrowseItem().onClick(main);
        // The pending button appears only after the browse screen has loaded, so the test waits
        // for isShown before asserting on it and clicking it.
        HurlyFeedTest.settle(() -> main.findViewById(R.id.top_bar_forum_pendings_button).isShown());
        assertTrue(main.findViewById(R.id.top_bar_forum_pendings_button).isShown());
        main.findViewById(R.id.top_bar_forum_pendings_button).performClick();
        // The history item view exists only after the activity list comes back from the server;
        // findViewById returns null until then.
        HurlyFeedTest.settle(() -> main.findViewById(R.id.forum_activity_item_textview) != null);
        assertEquals("You started the thread \"Forum hello\"", text(main, R.id.forum_activity_item_textview));

        ((ListView) main.findViewById(R.id.forum_activity_history_listview)).getChildAt(0).performClick();
        // Waiting for the content to read First, and not just for the title view to exist, ensures
        // that the server's thread data has been bound.
        HurlyFeedTest.settle(() -> main.findViewById(R.id.forum_thread_title) != null && text(main, R.id.forum_thread_content).equals("First"));
        main.findViewById(R.id.forum_upvote).performClick();
        // The first upvote takes the new thread from 0 to 1, which the label shows as "1 points";
        // the vote goes to the server, so the label is polled.
        HurlyFeedTest.settle(() -> text(main, R.id.forum_points_textview).equals("1 points"));
        assertEquals("1 points", text(main, R.id.forum_points_textview));
        ((TextView) main.findViewById(R.id.forum_thread_comment_edittext)).setText("Nice thread");
        main.findViewById(R.id.forum_thread_comment_send).performClick();
        // The reply button exists only once the comment Nice thread has been listed.
        HurlyFeedTest.settle(() -> main.findViewById(R.id.forum_comment_reply_button) != null);
        // Tapping reply before sending makes A reply show under that comment, which the reply view
        // checked after the re-sort confirms.
        main.findViewById(R.id.forum_comment_reply_button).performClick();
        ((TextView) main.findViewById(R.id.forum_thread_comment_edittext)).setText("A reply");
        main.findViewById(R.id.forum_thread_comment_send).performClick();
        HurlyFeedTest.settle(() -> main.findViewById(R.id.forum_reply_content) != null);

        ((TextView) main.findViewById(R.id.forum_thread_comment_edittext)).setText("Later");
        main.findViewById(R.id.forum_thread_comment_send).performClick();
        // No view marks the moment Later is saved, so the fixed one-second settle is used; the
        // first comment view still holds Nice thread in the default order.
        HurlyFeedTest.settle();
        assertEquals("Nice thread", text(main, R.id.forum_comment_content));

        main.findViewById(R.id.forum_thread_sort_button).performClick(); // Newest: the thread loads again from the server
        // The sort choices come up in an AlertDialog; position 1 is picked, and the assert on the
        // button text below shows that it is Newest.
        ListView sorts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sorts.performItemClick(sorts.getChildAt(1), 1, 1);
        // "3 comments" counts the two top-level comments plus the reply, and the count changing is
        // the sign that the reload has finished.
        HurlyFeedTest.settle(() -> text(main, R.id.forum_thread_comment_count).equals("3 comments"));
        assertEquals("Newest", text(main, R.id.forum_thread_sort_button));
        // Under Newest, Later is now the first comment view, while the reply still reads A reply.
        assertEquals("Later", text(main, R.id.forum_comment_content));
        assertEquals("A reply", text(main, R.id.forum_reply_content));

        main.findViewById(R.id.forum_thread_author_name).performClick();
        // Waiting on the fragment class in the content container ensures the profile transaction
        // has been committed before the header is checked.
        HurlyFeedTest.settle(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof ProfileFragment);
        assertTrue(main.findViewById(R.id.view_profile_header_name_textview).isShown());
    }

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the view is not a TextView
     * and NullPointerException if it is absent, so callers settle first.
     */
    static String text(MainJellyActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
