/*
 * Exercises the Hurly feed as reached from MainJellyActivity. openFeed signs a new Jelly user up,
 * logs into Hurly through the drawer item and builds the JellyFeedActivity. The tests then post,
 * vote, comment, and follow the history, pushes, tags and shared content. Started activities are
 * never launched for real: each test takes the next started intent from the launching activity's
 * shadow and builds that activity itself with Robolectric, handing results back with receiveResult
 * where the feed expects them. signOut and settle are public static and are also used by the forum
 * tests, so their waits and sign-out shape those tests too.
 */
package com.obroria.jelly.hurly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.feed.PostFeedItem;
import com.obroria.hurly.core.history.HistoryActivity;
import com.obroria.hurly.core.post.NewPostImageActivity;
import com.obroria.hurly.core.post.NewPostTextActivity;
import com.obroria.hurly.core.post.NewPostUrlActivity;
import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.post.PostActivity;
import com.obroria.hurly.core.tag.TagFeedActivity;
import com.obroria.hurly.core.post.comment.CommentActivity;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.gcm.GcmBroadcastReceiver;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.session.DefaultLogoutHandler;
import com.obroria.jelly.user.User;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.JellyHost;

/** The Hurly jobs as the app joins them, against the replacement server that test.sh starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class HurlyFeedTest {

    @After
    public void tearDown() {
        signOut();
    }

    /** The app's own log-out, so that the next test (of any class in this JVM) starts signed out. */
    public static void signOut() {
        AppServices.getServerManager().logout();
        new DefaultLogoutHandler().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDrawersHurlyItemLogsInToHurlyAndAVoteChangesThePostsCount() throws Exception {
        JellyFeedActivity feed = openFeed();
        assertTrue(HurlyCore.session.isLoggedIn());
        // The Hurly user name is expected to be the part of the Jelly full name before its first
        // space.
        assertEquals(User.getInstance().getFullName().split(" ")[0], HurlyCore.session.getUser().getName());
        post(feed, "Vote me", false);
        assertEquals("0 points", text(feed, R.id.h_feed_item_post_points));
        feed.findViewById(R.id.h_feed_item_post_upvote_icon).performClick();
        // The first tap takes a fresh post from 0 to 1 point; the vote goes to the server, so the
        // label is polled until it changes.
        settle(() -> text(feed, R.id.h_feed_item_post_points).equals("1 points"));
        assertEquals("1 points", text(feed, R.id.h_feed_item_post_points));
        feed.findViewById(R.id.h_feed_item_post_upvote_icon).performClick(); // a second tap takes the vote back
        settle(() -> text(feed, R.id.h_feed_item_post_points).equals("0 points"));
        assertEquals("0 points", text(feed, R.id.h_feed_item_post_points));
    }

    @Test
    public void aNewTextPostShowsFirstInTheFeed() throws Exception {
        JellyFeedActivity feed = openFeed();
        post(feed, "Hello Hurly", false);
        // post() fills the body as "Body of " plus the title, and the newest post is the feed's
        // first row, which findViewById reaches first.
        assertEquals("Hello Hurly", ((TextView) feed.findViewById(R.id.h_feed_item_post_title)).getText().toString());
        assertEquals("Body of Hello Hurly", ((TextView) feed.findViewById(R.id.h_feed_item_post_text)).getText().toString());
    }

    @Test
    public void anNsfwPostStaysCoveredUntilTheUserAllowsNsfw() throws Exception {
        JellyFeedActivity feed = openFeed();
        // NSFW starts allowed, so it is switched off before posting to make the overlay appear.
        assertTrue("the first Hurly set-up allows NSFW", HurlyCore.session.getSettings().isNsfwAllowed());
        HurlyCore.session.getSettings().setNsfwAllowed(false);
        post(feed, "Careful", true);
        View overlay = feed.findViewById(R.id.h_feed_item_post_nsfw_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        // The confirmation dialog gives no condition to wait on, hence the fixed settle before the
        // latest dialog is taken.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming allows NSFW, after which the overlay on the same row is expected to be GONE.
        settle(() -> HurlyCore.session.getSettings().isNsfwAllowed());
        assertTrue(HurlyCore.session.getSettings().isNsfwAllowed());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aCommentIsPostedAndLoadsBackWithItsDate() throws Exception {
        JellyFeedActivity feed = openFeed();
        post(feed, "Talk", false);
        feed.findViewById(R.id.h_feed_item_post_comment).performClick();
        // The comment button only starts CommentActivity; the test builds it from that intent so
        // that it runs under Robolectric.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        settle();
        ((TextView) comments.findViewById(R.id.h_comment_write_edit)).setText("Nice one");
        comments.findViewById(R.id.h_comment_send).performClick();
        // The content view appears only once the sent comment has come back.
        settle(() -> comments.findViewById(R.id.h_comment_content) != null);
        assertEquals("Nice one", ((TextView) comments.findViewById(R.id.h_comment_content)).getText().toString());
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, intent).setup().get(); // loaded from the server
        settle(() -> again.findViewById(R.id.h_comment_content) != null);
        assertEquals("Nice one", text(again, R.id.h_comment_content));
        // A non-empty creation date shows that the server returned the comment's date on reload.
        assertFalse(text(again, R.id.h_comment_creationdate).isEmpty());
    }

    @Test
    public void theBellOpensTheHistoryOfWhatTheUserDid() throws Exception {
        JellyFeedActivity feed = openFeed();
        post(feed, "Remember", false);
        ((View) feed.findViewById(R.id.h_notifications_button_icon_view).getParent()).performClick();
        // The bell opens HistoryActivity, whose first entry is the post made just above.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        settle(() -> history.findViewById(R.id.h_history_item_textview) != null);
        assertEquals("You posted the post Remember", ((TextView) history.findViewById(R.id.h_history_item_textview)).getText().toString());
    }

    @Test
    public void aHurlyPushPostsANotificationThatOpensThePostAndEntersTheHistory() throws Exception {
        JellyFeedActivity feed = openFeed();
        post(feed, "Pushed", false);
        // The first feed row is the post just made, and its id becomes the threadId in the push.
        long threadId = ((PostFeedItem) ((ListView) feed.findViewById(R.id.h_feed_fragment_listview)).getItemAtPosition(0)).getPost().getId();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Unlike the Jelly pushes, this intent carries the Hurly session's user id as userId and
        // has no messageType.
        push.putExtra("userId", String.valueOf(HurlyCore.session.getUserId()));
        push.putExtra("message", new JSONObject().put("type", "thread").put("threadId", threadId).put("voteCount", 1)
                .put("commentCount", 0).put("notificationId", 77).put("status", 0).put("threadTitle", "Pushed").toString());
        new GcmBroadcastReceiver().onReceive(feed, push);
        settle();

        // The push lands first in the history cache and counts as one unread entry.
        assertEquals(threadId, HurlyCore.historyCache.getItems().get(0).getPost().getId());
        assertEquals(1, HurlyCore.historyCache.getUnreadCount());
        NotificationManager manager = (NotificationManager) feed.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent is unwrapped without sending and must target PostActivity.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        PostActivity shown = Robolectric.buildActivity(PostActivity.class, open).setup().get();
        settle(() -> text(shown, R.id.h_post_title).equals("Pushed"));
        assertEquals("Pushed", text(shown, R.id.h_post_title));
    }

    @Test
    public void aTagTappedOnThePostScreenOpensTheFeedOfOnlyThePostsOfThatTag() throws Exception {
        JellyFeedActivity feed = openFeed();
        // nanoTime makes the tag unique, so posts left on the server by earlier runs do not join
        // its feed; the feed must then hold exactly one post.
        String tag = "t" + System.nanoTime();
        post(feed, "Untagged", false);
        // Tags are joined with spaces into the tags field, so Tagged gets both other and the
        // unique tag.
        post(feed, "Tagged", false, "other", tag);
        ((View) feed.findViewById(R.id.h_notifications_button_icon_view).getParent()).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        ListView posted = history.findViewById(R.id.h_history_activity_listview);
        // Two history entries, one per post, mean that both posts are listed.
        settle(() -> posted.getCount() == 2);
        posted.performItemClick(null, 0, 0); // the newest: Tagged
        PostActivity shown = Robolectric.buildActivity(PostActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ViewGroup tags = shown.findViewById(R.id.h_post_tags);
        // Child 1 of the tag row holds the unique tag, the second of the two given, so the row
        // keeps the order of input.
        assertEquals(tag, ((TextView) tags.getChildAt(1).findViewById(R.id.h_tag_textview)).getText().toString());
        tags.getChildAt(1).performClick();
        Intent intent = shadowOf(shown).getNextStartedActivity();
        assertEquals(TagFeedActivity.class.getName(), intent.getComponent().getClassName());
        TagFeedActivity tagFeed = Robolectric.buildActivity(TagFeedActivity.class, intent).setup().get();
        ListView list = tagFeed.findViewById(R.id.h_feed_fragment_listview);
        settle(() -> list.getCount() > 0 && list.getItemAtPosition(0) instanceof PostFeedItem);
        // Exactly one post in the tag feed shows that it is filtered by the unique tag.
        assertEquals(1, list.getCount());
        assertEquals("Tagged", ((PostFeedItem) list.getItemAtPosition(0)).getPost().getTitle());
    }

    @Test
    public void aGalleryPhotoIsUploadedAsAnImagePost() throws Exception {
        JellyFeedActivity feed = openFeed();
        feed.findViewById(R.id.h_new_post_floating_action_button).performClick();
        feed.findViewById(R.id.h_new_post_fab_gallery).performClick();
        // The gallery pick is started asynchronously, so the test waits for it. It then hands that
        // intent to JellyHost.answerWithPhoto and takes the intent started next as the new-post
        // screen.
        settle(() -> shadowOf(feed).peekNextStartedActivity() != null);
        JellyHost.answerWithPhoto(feed, shadowOf(feed).getNextStartedActivity());
        Intent intent = shadowOf(feed).getNextStartedActivity();
        Activity write = write(intent, "My photo");
        // The write screen's result code and data go back to the feed as the result of that
        // intent.
        shadowOf(feed).receiveResult(intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        settle();
        assertEquals("My photo", text(feed, R.id.h_feed_item_post_title));
        // A new feed screen rereads from the server, so the type and photo are what was stored;
        // the photo is a URL under the server's files path.
        Post stored = feedPosts(feed).get(0);
        assertEquals("image", stored.getType());
        assertTrue(stored.getPhoto().startsWith("http://127.0.0.1:8080/files/"));
    }

    @Test
    public void anotherAppsSharedImageAndTextReachTheImageAndUrlPostScreens() throws Exception {
        JellyFeedActivity feed = openFeed();
        Uri photo = Uri.fromFile(JellyHost.writePhoto(new File(feed.getCacheDir(), "shared.jpg")));
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
        Intent link = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:8080/memes/meme1.png");
        for (Intent send : new Intent[] {image, link}) {
            // resolveActivity applies the manifest's intent filters as the system would for
            // another app's share; the chosen component is then set explicitly so that write() can
            // build it.
            ActivityInfo target = feed.getPackageManager().resolveActivity(send, 0).activityInfo;
            send.setClassName(target.packageName, target.name);
        }
        assertEquals(NewPostImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(NewPostUrlActivity.class.getName(), link.getComponent().getClassName());
        write(image, "Shared photo");
        write(link, "Shared link");
        List<Post> posts = feedPosts(feed);
        // Posts come newest first, so the link written second is at position 0.
        assertEquals("Shared link", posts.get(0).getTitle());
        assertEquals("url", posts.get(0).getType());
        assertEquals("Shared photo", posts.get(1).getTitle());
        assertEquals("image", posts.get(1).getType());
    }

    /** Gives the new-post screen of INTENT a title and taps done; it publishes and finishes. */
    static Activity write(Intent intent, String title) throws Exception {
        // Class.forName on the intent's component lets one helper build any new-post screen;
        // asSubclass throws if the class is not an Activity.
        Activity write = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        ((TextView) write.findViewById(R.id.h_new_post_title)).setText(title);
        write.findViewById(R.id.h_new_post_action_bar_done).performClick();
        // Finishing marks that publishing is done; callers read the result code and intent only
        // after this returns.
        settle(write::isFinishing);
        return write;
    }

    /** The posts of the feed as the server gives them to a new feed screen. */
    static List<Post> feedPosts(JellyFeedActivity feed) throws Exception {
        // A second JellyFeedActivity built from the same intent does its own load, so the posts
        // come from the server rather than the existing screen's list.
        ListView list = Robolectric.buildActivity(JellyFeedActivity.class, feed.getIntent()).setup().get().findViewById(R.id.h_feed_fragment_listview);
        settle(() -> list.getCount() > 0 && list.getItemAtPosition(0) instanceof PostFeedItem);
        List<Post> posts = new ArrayList<>();
        // Collecting stops at the first row that is not a PostFeedItem, so no rows after it are
        // collected.
        for (int i = 0; i < list.getCount() && list.getItemAtPosition(i) instanceof PostFeedItem; i++) {
            posts.add(((PostFeedItem) list.getItemAtPosition(i)).getPost());
        }
        return posts;
    }

    /** Starts the app with a new Jelly user signed in, then opens Hurly from the drawer's menu item. */
    public static JellyFeedActivity openFeed() throws Exception {
        MainJellyActivity main = SignedIn.signUp().start().get();
        new HurlyMenuItem().onClick(main);
        // Waits until the Hurly session exists, is logged in and has its user, and until the main
        // screen has started the next activity; session is null-checked first because it may not
        // exist yet.
        settle(() -> HurlyCore.session != null && HurlyCore.session.isLoggedIn() && HurlyCore.session.getUser() != null
                && shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        JellyFeedActivity feed = Robolectric.buildActivity(JellyFeedActivity.class, intent).setup().get();
        settle();
        return feed;
    }

    /** Writes a text post from the feed's button and hands its result back to the feed. */
    static void post(JellyFeedActivity feed, String title, boolean nsfw, String... tags) throws Exception {
        feed.findViewById(R.id.h_new_post_floating_action_button).performClick();
        feed.findViewById(R.id.h_new_post_fab_text).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        // The text post screen is filled before done is tapped: the body is "Body of " plus the
        // title, the tags are joined by spaces (empty when none are given) and the NSFW box is
        // set.
        NewPostTextActivity write = Robolectric.buildActivity(NewPostTextActivity.class, intent).setup().get();
        ((TextView) write.findViewById(R.id.h_new_post_title)).setText(title);
        ((TextView) write.findViewById(R.id.h_new_post_edit_text)).setText("Body of " + title);
        ((TextView) write.findViewById(R.id.h_new_post_activity_tags_edittext)).setText(String.join(" ", tags));
        ((android.widget.CheckBox) write.findViewById(R.id.h_new_post_nsfw_checkbox)).setChecked(nsfw);
        write.findViewById(R.id.h_new_post_action_bar_done).performClick();
        settle(write::isFinishing);
        // The result is delivered by hand because no system started the screen for a result here.
        shadowOf(feed).receiveResult(intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, while background work finishes, until done holds (at most 10 s). */
    public static void settle(BooleanSupplier done) throws Exception {
        // Each pass advances the main looper by 10 ms and sleeps 10 ms of real time so background
        // threads can post back. The do-while always runs at least one pass, and after 10 s the
        // loop just ends without failing, so callers assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Runs the main looper for a second, for work that shows no sign of its end. */
    public static void settle() throws Exception {
        // Uses the condition form with a one-second deadline, so it always runs about one second
        // and the 10 s cap never applies.
        long end = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > end);
    }
}
