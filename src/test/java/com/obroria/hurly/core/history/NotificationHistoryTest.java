/*
 * Robolectric tests for the notification history against a LocalServer: loading notifications at
 * startup with a stored session, consuming a single notification, and paging one user's activity
 * history. Each test builds a fresh server, which also resets HurlyCore's shared state, and closes
 * it afterwards. Server replies are only delivered when the main looper idles, so each check
 * follows an idle call.
 */
package com.obroria.hurly.core.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.LocalServer;
import com.obroria.hurly.core.post.Post;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationHistoryTest {

    private LocalServer server;
    private Application app;
    /**
     * Counts observer callbacks on the history cache.
     */
    private int changes;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedInStartupLoadsNotificationsOnceAndDropsEmptyOrBrokenOnes() throws Exception {
        // Seeds the preferences file with the cookie string that the notifications request is
        // later expected to carry.
        app.getSharedPreferences("h_a", Context.MODE_PRIVATE).edit().putString("b", "sid=abc").putLong("c", 7).commit();
        // Of the four notifications only the first two should survive: the third has no new votes
        // or comments, the fourth has no type.
        server.answer("/notifications", 200, "["
                + "{notificationId:1, threadId:10, threadTitle:'A', type:'thread', voteCount:2, commentCount:0},"
                + "{notificationId:2, threadId:11, type:'comment', voteCount:0, commentCount:3, status:2},"
                + "{notificationId:3, threadId:12, type:'thread', voteCount:0, commentCount:0},"  // nothing new
                + "{notificationId:4, threadId:13, voteCount:1, commentCount:1}]");               // no type

        HurlyCore.init(app, null);
        HurlyCore.historyCache.addObserver((o, arg) -> changes++);
        idle();

        List<NotificationItem> items = HurlyCore.historyCache.getItems();
        // Items keep the server's order; only the second has status 2, so one item counts as
        // unread.
        assertEquals(2, items.size());
        assertEquals(1, items.get(0).getNotificationId());
        assertEquals("A", items.get(0).getPost().getTitle());
        assertEquals(2, items.get(1).getNotificationId());
        assertEquals(1, HurlyCore.historyCache.getUnreadCount());
        // The observer is added after init, so the single change counted is the loaded list
        // arriving during idle.
        assertEquals(1, changes);
        assertEquals("sid=abc", server.last().cookie());

        // A second init must not fetch again, so the request count stays at 1.
        HurlyCore.init(app, null);
        idle();
        assertEquals(1, server.requests.size());
    }

    @Test
    public void consumingANotificationMarksItReadCancelsItAndTellsTheServer() throws Exception {
        HurlyCore.init(app, null);
        Post post = new Post();
        post.setPostId(10);
        NotificationItem first = new NotificationItem(1, "thread", post, 1, 0, 0);
        NotificationItem second = new NotificationItem(2, "comment", post, 0, 1, 0);
        // Both items start with status 0, so both count as unread before consuming.
        HurlyCore.historyCache.replaceAll(new ArrayList<>(Arrays.asList(first, second)));
        HurlyCore.historyCache.addObserver((o, arg) -> changes++);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a system notification under 2000 plus the item's unique id, the id the consumer is
        // expected to cancel.
        manager.notify((int) (2000 + second.getUniqueId()), new Notification());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Consuming id 2 should set its status to 2, leave the other item unread, cancel the
        // system notification and send one consume request.
        new NotificationConsumer().consumeById(activity, 2);
        idle();
        assertEquals(2, second.getStatus());
        assertEquals(0, first.getStatus());
        assertEquals(1, HurlyCore.historyCache.getUnreadCount());
        assertEquals(1, changes);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        JSONObject body = new JSONObject(server.last().body());
        assertEquals("consume", body.getString("action"));
        assertEquals(2, body.getInt("consumeStatus"));
        assertEquals("[2]", body.getJSONArray("notificationIds").toString());

        // An id missing from the cache sends nothing, so the request count stays at 1.
        new NotificationConsumer().consumeById(activity, 99);
        idle();
        assertEquals(1, server.requests.size());
    }

    @Test
    public void historyFetcherPagesUntilTheLastTokenForOneUser() throws Exception {
        HurlyCore.init(app, null);
        List<List<HistoryItem>> loads = new ArrayList<>();
        HistoryFetcher fetcher = new HistoryFetcher();
        server.answer("/activity", 200, "{nextPageToken:55, activities:["
                + "{threadId:10, threadTitle:'A', activityType:'created'}, {threadId:11, threadTitle:'B'}]}");

        // Copies the items so each entry keeps the list as it stood at that load.
        fetcher.fetch(7, (userId, items) -> loads.add(new ArrayList<>(items)));
        // Called while the first fetch is still pending; it sends no request and its listener
        // never runs.
        fetcher.fetch(7, (userId, items) -> loads.add(items)); // still loading: ignored
        idle();
        assertEquals(1, server.requests.size());
        assertEquals(2, loads.get(0).size());
        assertEquals("A", loads.get(0).get(0).getPost().getTitle());
        JSONObject first = new JSONObject(server.last().body());
        assertEquals(7, first.getLong("userId"));
        // The first request for a user carries no page token.
        assertFalse(first.has("nextPageToken"));

        // Checked before idling, while user 7's fetch is the one held.
        fetcher.fetch(8, (userId, items) -> loads.add(items)); // another user: refused
        assertEquals(1, server.requests.size());

        // The token in this reply is the one the test expects to end paging.
        server.answer("/activity", 200, "{nextPageToken:5184001, activities:[{threadId:12}]}");
        fetcher.fetch(7, (userId, items) -> loads.add(new ArrayList<>(items)));
        idle();
        // The second request sends the first page's token, 55.
        assertEquals(55, new JSONObject(server.last().body()).getLong("nextPageToken"));
        // Two items from the first page plus one from the second make 3.
        assertEquals(3, loads.get(1).size()); // pages accumulate

        fetcher.fetch(7, (userId, items) -> loads.add(items)); // end token reached
        idle();
        assertEquals(2, server.requests.size());
        // The refused fetch calls no listener either, so loads still holds two entries.
        assertEquals(2, loads.size());
    }
}
