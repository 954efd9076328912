/*
 * Checks when RequestSender ends the session. Only a 403 answer to a request that carried the
 * session cookie logs out, and that logout runs on the main looper, clears the notification
 * history and calls HurlyCore.sessionListener once. A 401, and a 403 to a sender with cookies
 * turned off, add no logout.
 */
package com.obroria.hurly.core.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.LocalServer;
import com.obroria.hurly.core.history.NotificationItem;
import com.obroria.hurly.core.post.Post;

import java.util.Collections;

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
public class RequestSenderTest {

    private LocalServer server;
    private int logouts;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        HurlyCore.init(RuntimeEnvironment.getApplication(), null);
        HurlyCore.sessionListener = context -> logouts++;
        // Logs in with the cookie sid=abc, which the first test reads back from the request
        // header, and user id 7, which logout resets to 0.
        HurlyCore.session.login("sid=abc", 7);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Makes the server answer /thread with STATUS and an empty body, posts {threadId:1} and
     * returns the status the sender got.
     */
    private int post(RequestSender sender, int status) throws Exception {
        server.answer("/thread", status, "");
        return sender.post("thread", new JSONObject().put("threadId", 1)).getStatusLine().getStatusCode();
    }

    @Test
    public void forbiddenAnswerLogsOutOnTheMainThreadAndClearsHistory() throws Exception {
        // Seeds the history with one item so that its clearing can be seen.
        HurlyCore.historyCache.replaceAll(Collections.singletonList(new NotificationItem(1, "thread", new Post(), 1, 0, 0)));

        assertEquals(403, post(new RequestSender(), 403));
        assertEquals("/thread", server.last().path());
        assertEquals("sid=abc", server.last().cookie());
        assertEquals(1, new JSONObject(server.last().body()).getInt("threadId"));
        assertTrue("logout waits for the main looper", HurlyCore.session.isLoggedIn());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HurlyCore.session.isLoggedIn());
        assertEquals(0, HurlyCore.session.getUserId());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("h_a", Context.MODE_PRIVATE).getString("b", null));
        assertTrue(HurlyCore.historyCache.getItems().isEmpty());
        assertEquals(1, logouts);
    }

    @Test
    public void onlyAForbiddenAnswerToACookieSessionLogsOut() throws Exception {
        assertEquals(401, post(new RequestSender(), 401));
        RequestSender login = new RequestSender();
        // With cookies turned off, a 403 is not taken as a lost session.
        login.setSendCookies(false);
        assertEquals(403, post(login, 403));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HurlyCore.session.isLoggedIn());
        assertEquals(0, logouts);

        // a logged-out session sends no cookie, and a 403 does not log out again
        HurlyCore.session.logout();
        assertEquals(403, post(new RequestSender(), 403));
        shadowOf(Looper.getMainLooper()).idle();
        // The single logout counted is the one session.logout() made itself.
        assertNull(server.last().cookie());
        assertEquals(1, logouts);
    }
}
