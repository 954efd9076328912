/*
 * Drives the settings screen of a signed-up user through the menu. It turns off the new-match
 * notification switch and checks the preference and the reopened screen. It logs out back to the
 * welcome screen, then logs in again with the same email. Finally it deletes the account, after
 * which a direct login post gets 401. Both log-out and delete go through the same confirm dialog.
 */
package com.obroria.jelly.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obroria.jelly.AppDriver;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.views.CheckBoxView;
import com.obroria.jelly.welcome.WelcomeFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @After
    public void tearDown() throws Exception {
        AppDriver.finish();
    }

    /**
     * The match switch is found by position, in the second child of the settings list, so
     * reordering the items changes which switch this reads.
     */
    private static CheckBoxView matchSwitch(AppDriver app) {
        LinearLayout items = (LinearLayout) app.view(R.id.settings_scrollview_layout);
        return (CheckBoxView) items.getChildAt(1).findViewById(R.id.settings_item_checkbox);
    }

    /**
     * Taps the button, waits until the confirm dialog's accept button shows, and taps it.
     */
    private static void confirm(AppDriver app, int button) throws Exception {
        app.tap(button);
        app.untilShown(R.id.alert_accept_button);
        app.tap(R.id.alert_accept_button);
    }

    @Test
    public void switchesPersistLogOutReturnsToWelcomeAndADeletedAccountCannotLogIn() throws Exception {
        SignedIn user = SignedIn.signUp();
        AppDriver app = AppDriver.start(user);
        app.toMainScreen();
        app.openMenuEntry(R.string.settings);
        app.untilContent(SettingsFragment.class);
        assertTrue(matchSwitch(app).isChecked());
        matchSwitch(app).performClick();
        // The preference is read right after the click, so the switch writes it as part of the
        // click.
        assertFalse(app.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("newMatchNotifications", true));
        // Reopening settings rebuilds the screen, and the wait shows that the unchecked state is
        // read back.
        app.openMenuEntry(R.string.settings);
        app.until(() -> !matchSwitch(app).isChecked());

        confirm(app, R.id.settings_logout_button);
        app.untilContent(WelcomeFragment2.class);
        assertFalse(AppServices.getServerManager().isLoggedIn());
        // Logging out also clears the User singleton.
        assertNull(User.getInstance());

        app.tap(R.id.welcome_bottom_panel_login_link_button);
        app.untilShown(R.id.login_go_button);
        // Logs in again with the email of the account made at the start.
        app.type(R.id.login_email_edittext, user.email);
        app.type(R.id.login_password_edittext, "secret123");
        app.tap(R.id.login_go_button);
        app.toMainScreen();
        app.openMenuEntry(R.string.settings);
        app.untilContent(SettingsFragment.class);
        confirm(app, R.id.settings_delete_account_button);
        app.untilContent(WelcomeFragment2.class);
        assertFalse(AppServices.getServerManager().isLoggedIn());
        // A direct login post with the same email and password returns 401 once the account has
        // been deleted.
        assertEquals(401, AppDriver.post("login", "{\"email\":\"" + user.email + "\",\"password\":\"secret123\"}"));
    }
}
