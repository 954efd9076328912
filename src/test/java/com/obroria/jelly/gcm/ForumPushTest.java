/*
 * Feeds a forum push straight into GcmBroadcastReceiver and follows it through the app. The forum
 * manager gains a NotificationItem for the thread, and a system notification is posted with the
 * thread title. That notification's content intent carries the ForumThread, which a
 * ForumThreadFragment then shows. A real thread is created first through ForumRequest, so the id
 * named in the push exists on the server and the fragment can load its content. Signing out after
 * each test keeps the new user from leaking into other test classes that share the JVM.
 */
package com.obroria.jelly.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.forum.ForumRequest;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.ForumThreadFragment;
import com.obroria.jelly.forum.activity.items.NotificationItem;
import com.obroria.jelly.hurly.HurlyFeedTest;
import com.obroria.jelly.plus.R;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A forum push (messageType "2") from the GCM receiver, against the replacement server that test.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class ForumPushTest {

    @After
    public void tearDown() {
        HurlyFeedTest.signOut();
    }

    @Test
    public void aForumPushJoinsTheForumNotificationsAndItsNotificationOpensTheThread() throws Exception {
        MainJellyActivity main = SignedIn.signUp().start().get();
        Application app = RuntimeEnvironment.getApplication();
        String me = AppServices.getServerManager().getProfileId();
        JSONObject save = new JSONObject().put("action", "save").put("title", "Forum hello").put("content", "First");
        // The save response's JSON carries the new thread's id, which the push must name so that
        // the later load finds the thread.
        int threadId = new JSONObject(EntityUtils.toString(new ForumRequest().post("thread", save).getEntity())).getInt("id");

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("messageType", "2");
        push.putExtra("profileId", me);
        // The message travels as a JSON string extra; of its fields, only type, threadId and the
        // title are asserted below.
        push.putExtra("message", new JSONObject().put("type", "thread").put("threadId", threadId).put("commentCount", 1)
                .put("voteCount", 2).put("threadTitle", "Forum hello").put("threadAuthor", me).toString());
        // onReceive is called directly rather than through sendBroadcast, so no intent filter
        // matching or package targeting is involved.
        new GcmBroadcastReceiver().onReceive(app, push);
        // The item is added after background work, so the test polls until the manager's list is
        // non-empty.
        HurlyFeedTest.settle(() -> !AppServices.getForumManager().getItems().isEmpty());

        // get(0) relies on the freshly signed-up user's list having held nothing before this push.
        NotificationItem item = AppServices.getForumManager().getItems().get(0);
        assertEquals("thread", item.getType());
        assertEquals(threadId, item.getThread().getId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) likewise relies on this being the only notification posted so far in the test.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Forum hello", shadowOf(shown).getContentText().toString());

        // getSavedIntent unwraps the PendingIntent into the Intent it was built from, without
        // sending it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(open.getParcelableExtra("go_to_forum_thread") instanceof ForumThread);
        // show the thread as MainJellyActivity does with the one in its launch extras
        ForumThreadFragment fragment = new ForumThreadFragment();
        // The fragment gets all the intent's extras as its arguments, and the parceled thread is
        // then copied from go_to_forum_thread to the key "thread".
        fragment.setArguments(open.getExtras());
        fragment.getArguments().putParcelable("thread", open.getParcelableExtra("go_to_forum_thread"));
        main.getNavigator().showFragment(fragment, false);
        // Polls until the view exists and some text in it contains First, the thread content
        // loaded from the server.
        HurlyFeedTest.settle(() -> fragment.getView() != null && shows(fragment.getView(), "First"));
        assertTrue(shows(fragment.getView(), "First"));
    }

    /**
     * Searches a view tree depth-first for a TextView whose text contains the given string. A
     * match returns at once. Otherwise the loop runs only while the view is a ViewGroup, recursing
     * into each child in order, so a leaf that is not a TextView gives false. For example, a
     * layout holding a TextView reading "First post" matches "First".
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
