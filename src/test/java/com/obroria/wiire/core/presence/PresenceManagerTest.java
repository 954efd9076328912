/*
 * Tests PresenceManager's status per user, the last-active time, listener callbacks and friend
 * lists. setUp gives Wiire.mainHandler a handler on the main looper before init, and listener
 * calls arrive through that looper. It also sets Wiire.lastText, and the friend list depends on
 * that value.
 */
package com.obroria.wiire.core.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obroria.wiire.core.Wiire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PresenceManagerTest {

    private PresenceManager presence;

    @Before
    public void setUp() {
        Wiire.mainHandler = new Handler(Looper.getMainLooper());
        Wiire.lastText = "alice";
        presence = new PresenceManager();
        presence.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void leavingTheForegroundRecordsTheLastActiveTime() {
        presence.setStatus("bob", 1);
        // Statuses 1 and 2 leave the last-active time at 0; only the change to 0 stamps it.
        assertEquals(0L, presence.getLastTimeMillis("bob"));
        presence.setStatus("bob", 2);
        assertEquals(0L, presence.getLastTimeMillis("bob"));

        // Taking the time before the call lets the check accept any stamp taken at or after that
        // moment.
        long before = System.currentTimeMillis();
        presence.setStatus("bob", 0);
        assertEquals(0, presence.getStatus("bob"));
        assertTrue(presence.getLastTimeMillis("bob") >= before);
    }

    @Test
    public void listenersHearEachChangeOnTheMainThread() {
        final List<String> heard = new ArrayList<>();
        PresenceListener listener = new PresenceListener() {
            @Override
            public void onStatusChanged(String userId, int status) {
                heard.add(userId + ":" + status);
            }
        };
        presence.addListener(listener);
        presence.setStatus("bob", 2);
        presence.setStatus("carol", 1);
        // Nothing is heard until the main looper runs, so the callbacks are posted rather than
        // made inside setStatus; idle then delivers them in the order the statuses were set.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("bob:2", "carol:1"), heard);
    }

    @Test
    public void friendsAreKeptPerSignedInUser() {
        presence.addFriend("bob");
        assertTrue(presence.isFriend("bob"));

        Wiire.lastText = "dave";
        // Switching Wiire.lastText switches the friend list: bob, added under alice, is not a
        // friend under dave, and replaceFriends under dave leaves alice's list as it was.
        assertFalse(presence.isFriend("bob"));
        presence.replaceFriends(Arrays.asList("erin"));
        assertTrue(presence.isFriend("erin"));

        Wiire.lastText = "alice";
        assertTrue(presence.isFriend("bob"));
        presence.removeFriend("bob");
        assertFalse(presence.isFriend("bob"));
    }
}
