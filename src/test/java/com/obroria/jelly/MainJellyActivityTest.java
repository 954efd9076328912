/*
 * Launches the app as the launcher would on a new install and checks that it opens
 * MainJellyActivity on the welcome pager, with the Facebook and email log-in choices shown and the
 * email one labelled as expected.
 */
package com.obroria.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.JellyHost;

@RunWith(RobolectricTestRunner.class)
public class MainJellyActivityTest {

    @Test
    public void newInstallStartsOnTheWelcomeScreenWithItsLogInChoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app under test runs with its own JellyApplication, not the plain Application the
        // hurly tests configure.
        assertTrue(app instanceof JellyApplication);
        JellyHost.bindServices(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainJellyActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume and makes the activity visible, which isShown()
        // below needs.
        Activity activity = Robolectric.buildActivity(MainJellyActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_viewpager).getVisibility());
        assertTrue(activity.findViewById(R.id.welcome_facebook_login).isShown());
        TextView email = activity.findViewById(R.id.welcome_bottom_panel_login_link_button);
        assertTrue(email.isShown());
        assertEquals("Sign up or log in with email", email.getText().toString());
    }
}
