/*
 * Runs a full sign-up through the profile wizard with AppDriver, then relaunches as if in a new
 * process to check that the stored session alone brings the user back. After the relaunch it
 * checks that the user reaches the main screen with the name, gender, bio, pictures and video the
 * wizard saved. The @After hook calls AppDriver.finish so that each test starts without app state
 * left from the one before.
 */
package com.obroria.jelly.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.obroria.jelly.AppDriver;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.howto2.HowToGlanceFourFragment;
import com.obroria.jelly.howto2.HowToGlanceOneFragment;
import com.obroria.jelly.plus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest {

    @After
    public void tearDown() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void signUpLeadsThroughPhotoAndWizardToTheMainScreen() throws Exception {
        // The nanoTime suffix gives each run an email no earlier run has used, so the sign-up
        // cannot collide with an account the server already keeps; the wizard is expected to
        // report eight steps.
        AppDriver app = AppDriver.signUpThroughWizard("Wiz Ard", "wizard" + System.nanoTime() + "@example.com");
        assertEquals(8, app.wizardSteps);

        // a second start (a new process: no user in memory) with the stored session
        app.controller.pause().stop().destroy();
        // Clearing the in-memory user before relaunching forces the app to rebuild it from the
        // server with the stored session, so the asserts below check what the server kept rather
        // than a cached object.
        User.setInstance(null);
        app.launch();
        app.untilContent(HowToGlanceFourFragment.class); // the main screen's one remaining how-to
        app.tap(R.id.howto_ok_button);
        app.untilContent(DirectMessageFragment.class);
        User saved = User.getInstance(); // as the server keeps it
        assertEquals("Wiz Ard", saved.getFullName());
        assertEquals("gender.female", saved.getGender());
        assertEquals("Hello there", saved.getBio());
        assertTrue(saved.hasProfilePictures());
        assertTrue(saved.hasCertificationVideo()); // the prompt's video
    }
}
