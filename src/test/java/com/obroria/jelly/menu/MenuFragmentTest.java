/*
 * Walks a signed-up user through each entry of the side menu and checks where it lands. Seven
 * entries swap the fragment in the content container, and two open a panel that a back press then
 * closes. Two more start another activity, and the last leads a free user to the Go Premium panel.
 * All steps share one AppDriver app and wait with until, which polls a condition rather than
 * sleeping a fixed time.
 */
package com.obroria.jelly.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obroria.jelly.AppDriver;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.browse.BrowseFragment;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.games.GamesFragment;
import com.obroria.jelly.chat.pager.ChatTabsFragment;
import com.obroria.jelly.profile.ProfileFragment;
import com.obroria.jelly.hurly.JellyFeedActivity;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.settings.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    /**
     * Finishing the driven app after each test means the next test starts its own app instead of
     * reusing this one's activity and panels.
     */
    @After
    public void tearDown() throws Exception {
        AppDriver.finish();
    }

    /**
     * The back press closes the open panel, and the wait holds until the panel manager reports
     * none. Without it, the next menu entry could open over a panel that is still closing.
     */
    private static void closePanel(AppDriver app) throws Exception {
        app.activity.onBackPressed();
        app.until(() -> app.activity.getPanelManager().currentPanel() == null);
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        AppDriver app = AppDriver.start(SignedIn.signUp());
        app.toMainScreen();
        // Pairs each menu label with the fragment type expected in the content container. Browse
        // and Views both map to BrowseFragment, so only the type is checked, not which list it
        // shows.
        Object[][] entries = {
                {R.string.me, ProfileFragment.class}, {R.string.matches, DirectMessageFragment.class},
                {R.string.browse, BrowseFragment.class}, {R.string.chats, ChatTabsFragment.class},
                {R.string.views, BrowseFragment.class}, {R.string.games, GamesFragment.class},
                {R.string.settings, SettingsFragment.class}};
        for (Object[] entry : entries) {
            app.openMenuEntry((Integer) entry[0]);
            app.until(() -> { // Me and Chats show their screen's how-to the first time: OK leads on
                if (app.view(R.id.howto_ok_button) != null) {
                    app.tap(R.id.howto_ok_button);
                    return false;
                }
                // isInstance is false for null, so the wait keeps polling while the container is
                // empty or still holds the previous entry's fragment.
                return ((Class<?>) entry[1]).isInstance(app.activity.getSupportFragmentManager().findFragmentById(R.id.content_container));
            });
        }
        app.openMenuEntry(R.string.looking_for);
        app.untilPanel(com.obroria.jelly.searchoptions.SearchOptionsFragment.class);
        closePanel(app);
        app.openMenuEntry(R.string.store);
        app.untilPanel(com.obroria.jelly.store.StoreFragment.class);
        closePanel(app);
        app.openMenuEntry(R.string.app_invite);
        // The invite is started for a result, and the wait holds until Robolectric has recorded a
        // started activity.
        app.until(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        // Takes the invite's intent off the plain started list, so the peek after the next entry
        // sees the feed's start and not this one again.
        shadowOf(app.activity).getNextStartedActivity();
        assertEquals(56672, shadowOf(app.activity).getNextStartedActivityForResult().requestCode);
        app.openMenuEntry(R.string.hurly);
        app.until(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        // The feed is a separate activity, so it is checked by the started intent's component
        // class and not by the content container.
        assertEquals(JellyFeedActivity.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
        app.openMenuEntry(R.string.player); // ghost mode is for subscribers: a free user is offered premium
        app.untilPanel(com.obroria.jelly.premium.GoPremiumFragment.class);
    }
}
