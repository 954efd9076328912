/*
 * Checks that at start-up, a stored session the server rejects sends the app back to the welcome
 * screen with no login and no in-memory user left.
 */
package com.obroria.jelly.user.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obroria.jelly.AppDriver;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.User;
import com.obroria.jelly.welcome.WelcomeFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserFetchTaskTest {

    @After
    public void tearDown() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void aStoredSessionTheServerRefusesLogsOutToTheWelcomeScreen() throws Exception {
        // a session stored by an earlier start whose account is gone: GET profile answers 403
        RuntimeEnvironment.getApplication().getSharedPreferences("a", Context.MODE_PRIVATE).edit()
                .putString("b", "id=no-such-session").putString("c", "999999").commit();
        AppDriver app = AppDriver.start();
        app.untilContent(WelcomeFragment2.class);
        // The server manager's login state and the user singleton are checked separately, because
        // the logout has to clear both of them.
        assertFalse(AppServices.getServerManager().isLoggedIn());
        assertNull(User.getInstance());
    }
}
