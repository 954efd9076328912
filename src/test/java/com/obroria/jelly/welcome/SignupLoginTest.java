/*
 * Drives the welcome screen's sign-up and log-in forms through AppDriver against the server,
 * checking the form's field checks, the server's answers and the session a successful attempt
 * stores. Accounts are made either through the form or by posting straight to the profile
 * endpoint. Afterwards, AppDriver.post on the login endpoint probes which password the server
 * accepts. Error messages appear as an alert, and its body text is compared with the app's string
 * resources.
 */
package com.obroria.jelly.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obroria.jelly.AppDriver;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.photos.add.ChoosePhotoSourceFragment;
import com.obroria.jelly.plus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupLoginTest {

    @After
    public void tearDown() throws Exception {
        AppDriver.finish();
    }

    /**
     * Taps a button that should raise an alert, reads the alert body and dismisses it. It then
     * waits until the body view is gone, so a later call does not find the old alert still shown.
     */
    private static String alertAfterTapping(AppDriver app, int button) throws Exception {
        app.tap(button);
        app.untilShown(R.id.alert_details_body_textview);
        String body = ((TextView) app.view(R.id.alert_details_body_textview)).getText().toString();
        app.tap(R.id.alert_dismiss_button);
        // Waiting for the view to disappear matters because the next call to this helper waits for
        // the same view id to appear.
        app.until(() -> app.view(R.id.alert_details_body_textview) == null);
        return body;
    }

    @Test
    public void signUpChecksItsFieldsThenTheServerKeepsTheAccount() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap(R.id.welcome_bottom_panel_login_link_button);
        // The sign-up button may not be enabled at first, so the test waits until it can be
        // tapped.
        app.until(() -> app.view(R.id.welcome_signup).isEnabled());
        app.tap(R.id.welcome_signup);
        app.untilShown(R.id.signup_go_button);
        String email = "new" + System.nanoTime() + "@example.com";
        app.type(R.id.signup_name_edittext, "New Person");
        app.type(R.id.signup_email_edittext, email);
        app.type(R.id.signup_password_edittext, "secret123");
        // The two passwords differ by one character, which should raise the mismatch alert.
        app.type(R.id.signup_confirm_password_edittext, "secret124");
        assertEquals(app.activity.getString(R.string.exception_password_confirm_mismatch), alertAfterTapping(app, R.id.signup_go_button));
        app.type(R.id.signup_password_edittext, "short");
        app.type(R.id.signup_confirm_password_edittext, "short");
        assertEquals(app.activity.getString(R.string.exception_password_too_short), alertAfterTapping(app, R.id.signup_go_button));
        // After both refused attempts the app holds no session, and the server refuses this email
        // with the short password with a 401.
        assertFalse(AppServices.getServerManager().isLoggedIn());
        assertEquals(401, AppDriver.post("login", "{\"email\":\"" + email + "\",\"password\":\"short\"}"));

        app.type(R.id.signup_password_edittext, "secret123");
        app.type(R.id.signup_confirm_password_edittext, "secret123");
        app.tap(R.id.signup_go_button);
        app.untilContent(ChoosePhotoSourceFragment.class);
        // A successful sign-up leaves the app on photo choice with a session cookie beginning with
        // id=, and the server accepts the new email and password.
        assertTrue(AppServices.getServerManager().getCookie().startsWith("id="));
        assertEquals(200, AppDriver.post("login", "{\"email\":\"" + email + "\",\"password\":\"secret123\"}"));
    }

    @Test
    public void logInRefusesAWrongPasswordThenStoresTheSessionAndRecoversAPassword() throws Exception {
        String email = "old" + System.nanoTime() + "@example.com", forgetful = "f" + email;
        // Both accounts are created directly through the profile endpoint, which answers 201; one
        // is used for password recovery and the other for log-in.
        assertEquals(201, AppDriver.post("profile", "{\"email\":\"" + email + "\",\"fullName\":\"Old Friend\",\"password\":\"secret123\"}"));
        assertEquals(201, AppDriver.post("profile", "{\"email\":\"" + forgetful + "\",\"fullName\":\"Forgetful\",\"password\":\"secret123\"}"));
        AppDriver app = AppDriver.start();
        app.tap(R.id.welcome_bottom_panel_login_link_button);
        app.untilShown(R.id.login_go_button);

        app.type(R.id.login_email_edittext, forgetful);
        app.tap(R.id.login_recover_password);
        app.pickInDialogView(R.id.login_recover_password_go_button);
        // The recovery dialog reports success with a toast, so the wait polls the text of the
        // latest toast.
        app.until(() -> app.activity.getString(R.string.welcome_login_recover_password_successfully_sent).equals(ShadowToast.getTextOfLatestToast()));
        // After recovery, the old password no longer logs in to that account.
        assertEquals(401, AppDriver.post("login", "{\"email\":\"" + forgetful + "\",\"password\":\"secret123\"}"));

        app.type(R.id.login_email_edittext, email);
        app.type(R.id.login_password_edittext, "wrong-password");
        assertEquals(app.activity.getString(R.string.exception_email_password_wrong), alertAfterTapping(app, R.id.login_go_button));
        // A refused password must leave the app without a session.
        assertFalse(AppServices.getServerManager().isLoggedIn());

        app.type(R.id.login_password_edittext, "secret123");
        app.tap(R.id.login_go_button);
        app.untilContent(ChoosePhotoSourceFragment.class);
        assertTrue(AppServices.getServerManager().getCookie().startsWith("id="));
        assertEquals("Old Friend", com.obroria.jelly.user.User.getInstance().getFullName());
        // The user id kept by the server manager must match the id of the user the log-in loaded.
        assertEquals(com.obroria.jelly.user.User.getInstance().getId(), AppServices.getServerManager().getUserId());
    }
}
