/*
 * Drives the signed-in app under Robolectric against accounts created per test, checking how
 * Browse orders and filters users, what profile actions store, search options, the location
 * picker, the email prompt, the Views and Hot list screens, the error screens and paging. Each
 * test creates its users with Backend and seeds matches, purchases, relations, profile or
 * preference fields through send. It then starts the app as one of them and taps views found by
 * resource id, calling SignedIn.settle after each step so queued work finishes before views are
 * read. Server state is read back through send to confirm what the app stored.
 */
package com.obroria.jelly.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.wiire.core.location.LocationShareActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Runs after every test, whether it passed or failed, so each test ends by calling
     * SignedIn.newProcess.
     */
    @After
    public void endTheProcess() throws Exception {
        SignedIn.newProcess();
    }

    /**
     * Opens the side menu from the top bar and clicks every row whose title text equals title
     * exactly. The 1000 ms settle lets the drawer lay out its rows before they are scanned, and
     * the 3000 ms settle gives the chosen screen time to load. Only rows that exist as children of
     * the list are checked, so a title outside them is never clicked.
     */
    private static void openMenuItem(Activity a, String title) throws Exception {
        a.findViewById(R.id.top_bar_drawer_button).performClick();
        SignedIn.settle(1000);
        ListView menu = a.findViewById(R.id.menu_listview);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.menu_item_title)).getText().toString().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        SignedIn.settle(3000);
    }

    /** Search options: a name searched, then Go: Browse reloads with that filter. */
    private static void searchByName(Activity a, String text) throws Exception {
        a.findViewById(R.id.top_bar_searchoptions_button).performClick();
        SignedIn.settle(1000);
        TextView name = a.findViewById(R.id.search_options_name_textView);
        name.setText(text);
        // The keyboard's search action is fired on the field before Go is clicked, as a user
        // pressing the search key would; the 4000 ms settle covers Browse reloading.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        a.findViewById(R.id.search_options_top_go_button).performClick();
        SignedIn.settle(4000);
    }

    @Test
    public void browseShowsTheNearestUsersAndATapOpensTheirProfile() throws Exception {
        // Bob is 0.01 degrees off Ann in each axis and Carl 0.1 off, so by distance the first tile
        // must show Bob and the second Carl.
        Backend me = new Backend("Ann", "gender.female", "gender.male", 40.1, 3.1);
        Backend bob = new Backend("Bob", "gender.male", "gender.female", 40.11, 3.11);
        Backend carl = new Backend("Carl", "gender.male", "gender.female", 40.2, 3.2);
        Activity a = me.start(true);

        openMenuItem(a, "Browse");
        TextView first = a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview);
        TextView second = a.findViewById(R.id.browse_item_2).findViewById(R.id.browse_item_name_textview);
        assertEquals(bob.name, first.getText().toString());
        assertEquals(carl.name, second.getText().toString());

        // The observer count is taken before the profile opens, so the check after Back shows the
        // profile left no observer registered on the billing manager.
        int observers = AppServices.getBillingManager().countObservers();
        a.findViewById(R.id.browse_item_1).performClick();
        SignedIn.settle(2000);
        assertEquals(bob.name, ((TextView) a.findViewById(R.id.view_profile_header_name_textview)).getText().toString());
        a.onBackPressed(); // the closed profile's panel no longer takes the billing updates
        SignedIn.settle(1000);
        assertEquals(observers, AppServices.getBillingManager().countObservers());
    }

    /** The profile's buttons react to touch (TouchSlopDetector), not to clicks. */
    private static void touch(View view) {
        // Down and up share the down time t and the point (1, 1), 50 ms apart, so the gesture has
        // no movement and reads as a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void yesOnTheProfileOfSomeoneWhoLikedMeIsAMatch() throws Exception {
        Backend me = new Backend("Dana", "gender.female", "gender.male", 41.1, 3.1);
        Backend eli = new Backend("Eli", "gender.male", "gender.female", 41.11, 3.11);
        // Eli posts a match with matchStatus 1 to Dana before she starts the app, so her yes
        // completes a like from both sides.
        eli.send("POST", "match", new JSONObject().put("to", me.id).put("matchStatus", 1));
        Activity a = me.start(true);
        openMenuItem(a, "Browse");
        a.findViewById(R.id.browse_item_1).performClick();
        SignedIn.settle(2000);

        ViewGroup overlay = a.findViewById(R.id.view_profile_main_overlay_container);
        // The overlay's second child holds the profile's action buttons; the last of them is the
        // one touched as yes.
        ViewGroup buttons = (ViewGroup) overlay.getChildAt(1);
        touch(buttons.getChildAt(buttons.getChildCount() - 1));
        SignedIn.settle(3000);

        TextView panel = a.findViewById(R.id.its_a_match_details_textview);
        assertEquals("You and " + eli.name + " like each other.", panel.getText().toString());
        // Asking the server, as Eli, whether a match with Dana is valid confirms the match was
        // stored and not only shown.
        assertTrue(new JSONObject(eli.send("POST", "validateMatch", new JSONObject().put("requesterId", me.id))).getBoolean("isValid"));
    }

    @Test
    public void yesOnTheProfileOfAGlanceCardIsAMatchMarkedOnTheCard() throws Exception {
        Backend me = new Backend("Ida", "gender.female", "gender.male", 43.1, 3.1);
        Backend jon = new Backend("Jon", "gender.male", "gender.female", 43.11, 3.11);
        // Kim is near Ida but never liked, so after the match the chattables list must hold Jon
        // alone.
        new Backend("Kim", "gender.male", "gender.female", 43.2, 3.2);
        jon.send("POST", "match", new JSONObject().put("to", me.id).put("matchStatus", 1));
        Activity a = me.start(true);

        // The glance image opens the glance card's profile directly, without going through Browse;
        // Jon, who liked Ida, is expected there.
        a.findViewById(R.id.glance_imageview).performClick();
        SignedIn.settle(2000);
        assertEquals(jon.name, ((TextView) a.findViewById(R.id.view_profile_header_name_textview)).getText().toString());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) a.findViewById(R.id.view_profile_main_overlay_container)).getChildAt(1);
        touch(buttons.getChildAt(buttons.getChildCount() - 1));
        SignedIn.settle(3000);

        assertEquals("You and " + jon.name + " like each other.", ((TextView) a.findViewById(R.id.its_a_match_details_textview)).getText().toString());
        // One child in the match status container marks the glance card as matched.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.glance_match_status_icon_container)).getChildCount());
        assertEquals(1, AppServices.getProfileManager().getChattables().size()); // Kim, only glanced at, is no friend
        assertEquals(jon.id, AppServices.getProfileManager().getChattables().get(0).getId());
    }

    @Test
    public void searchOptionsGoStoresThePreferencesAndReloadsBrowseWithTheFilter() throws Exception {
        Backend me = new Backend("Fay", "gender.female", "gender.male", 42.1, 3.1);
        // Gus sits nearer than Hal (42.11 against 42.2), so Hal first and the second tile
        // invisible show that the name filter chose the list, not distance.
        new Backend("Gus", "gender.male", "gender.female", 42.11, 3.11);
        Backend hal = new Backend("Hal", "gender.male", "gender.female", 42.2, 3.2);
        Activity a = me.start(true);
        openMenuItem(a, "Browse");

        searchByName(a, hal.name);

        TextView first = a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview);
        assertEquals(hal.name, first.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.browse_item_2).getVisibility());
        // The preferences read back must now hold searchDistance, showing that Go stored the
        // search options on the server.
        assertTrue(new JSONObject(me.send("GET", "preferences", null)).has("searchDistance"));
    }

    /** Nearest first: a jumbo tile, a plain one, a jumbo tile. The two jumbo tiles share a row; the plain one, left over at the end, still gets its own. */
    @Test
    public void aPlainUserLeftOverBetweenTwoJumboTilesKeepsATile() throws Exception {
        // A random four-character prefix on the three names lets the name search match these users
        // and none created by the other tests.
        String tag = "Q" + java.util.UUID.randomUUID().toString().substring(0, 4);
        // Coordinates near -45, 170 keep these users far from every other test's users.
        Backend me = new Backend("Lea", "gender.female", "gender.male", -45.1, 170.1);
        Backend max = new Backend(tag + "Max", "gender.male", "gender.female", -45.11, 170.11);
        Backend ned = new Backend(tag + "Ned", "gender.male", "gender.female", -45.2, 170.2);
        Backend oli = new Backend(tag + "Oli", "gender.male", "gender.female", -45.3, 170.3);
        // Max and Oli, first and third by distance, each buy seven days of jumboTiles; Ned,
        // between them, stays plain.
        for (Backend jumbo : new Backend[] {max, oli}) {
            jumbo.send("POST", "iap", new JSONObject().put("type", "jumboTiles").put("days", 7));
        }
        Activity a = me.start(true);
        openMenuItem(a, "Browse");
        searchByName(a, tag);

        ListView list = a.findViewById(R.id.browse_listview);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Tiles are read row by row, then in tile order within a row, so the list of names
        // reflects the layout: both jumbo tiles first, Ned after.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int tile : new int[] {R.id.browse_item_1, R.id.browse_item_2, R.id.browse_item_3}) {
                View view = list.getChildAt(i).findViewById(tile);
                // isShown skips tile slots that are not visible, so unused slots in a row add no
                // names.
                if (view != null && view.isShown()) {
                    shown.add(((TextView) view.findViewById(R.id.browse_item_name_textview)).getText().toString());
                }
            }
        }
        assertEquals(java.util.Arrays.asList(max.name, oli.name, ned.name), shown);
    }

    @Test
    public void aStoredFilterListsTheUsersItFitsBeforeTheOthers() throws Exception {
        Backend me = new Backend("Uma", "gender.female", "gender.male", 50.1, 3.1);
        // Vic is nearer than Wes, but only Wes's profile has ethnicity.asian, which Uma's stored
        // preferences ask for; Wes first and Vic still second shows the filter reorders rather
        // than excludes.
        Backend vic = new Backend("Vic", "gender.male", "gender.female", 50.11, 3.11);
        Backend wes = new Backend("Wes", "gender.male", "gender.female", 50.2, 3.2);
        wes.send("PUT", "profile", new JSONObject().put("ethnicity", "ethnicity.asian"));
        me.send("PUT", "preferences", new JSONObject().put("searchEthnicities", new org.json.JSONArray().put("ethnicity.asian")));
        Activity a = me.start(true);
        openMenuItem(a, "Browse");

        assertEquals(wes.name, ((TextView) a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview)).getText().toString());
        assertEquals(vic.name, ((TextView) a.findViewById(R.id.browse_item_2).findViewById(R.id.browse_item_name_textview)).getText().toString());
    }

    @Test
    public void withoutAKnownLocationTheMapPickerSetsTheUsersLocation() throws Exception {
        Backend me = new Backend("Ivy", "gender.female", "gender.male", 43.1, 3.1);
        // start(false) starts the app without a known location, and the app is expected to launch
        // LocationShareActivity for a result.
        Activity a = me.start(false);

        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LocationShareActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is built from the intent the app itself started, so its result can be routed
        // back through receiveResult.
        LocationShareActivity map = Robolectric.buildActivity(LocationShareActivity.class, picker).setup().get();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.5, 4.5), 11));
        // The share item makes the picker finish with its result after the camera was moved to
        // 44.5, 4.5.
        map.onOptionsItemSelected(new RoboMenuItem(R.id.w_location_share_share));
        shadowOf(a).receiveResult(picker, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        SignedIn.settle(3000);

        // The profile's location on the server must match the camera target within 0.01 degrees.
        JSONObject location = new JSONObject(me.send("GET", "profile", null)).getJSONObject("location");
        assertEquals(44.5, location.getDouble("lat"), 0.01);
        assertEquals(4.5, location.getDouble("lon"), 0.01);
    }

    @Test
    public void ghostModeFromThePlayerPanelOfASubscriberIsStored() throws Exception {
        Backend me = new Backend("Jo", "gender.female", "gender.male", 44.1, 3.1);
        Activity a = me.start(true);
        // Completing each subscription product's transaction makes Jo a subscriber before the
        // Player panel opens, so the ghost option is available to her.
        for (StoreItem item : AppServices.getSocialHub().getProducts()) {
            if (item instanceof SubscriptionStoreItem) { // the test's own grant: the billing stand-in sells nothing
                item.onTransactionDone(item.getProductKey(), true);
            }
        }
        openMenuItem(a, "Player");
        a.findViewById(R.id.ghost_checkedtextview).performClick();
        SignedIn.settle(2000);

        assertTrue(new JSONObject(me.send("GET", "profile", null)).getBoolean("isGhost"));
    }

    @Test
    public void theEmailVerificationPromptChangesTheEmail() throws Exception {
        Backend me = new Backend("Kim", "gender.female", "gender.male", 45.1, 3.1);
        // The last prompt time is set two days back (2 × 86,400,000 ms) before start, so the email
        // verification prompt is due at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("account-email-verification", Context.MODE_PRIVATE).edit()
                .putLong("last_prompt", System.currentTimeMillis() - 2 * 86_400_000L).commit();
        Activity a = me.start(true);

        a.findViewById(R.id.alert_accept_button).performClick(); // "change email"
        SignedIn.settle(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.change_email_edittext)).setText("kim@new.org");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.settle(2000);

        JSONObject profile = new JSONObject(me.send("GET", "profile", null));
        assertEquals("kim@new.org", profile.getString("email"));
        // A changed email must leave the account unverified.
        assertFalse(profile.getBoolean("isVerified"));
    }

    @Test
    public void viewsListWhoViewedMeAndTheHotListTheMostLiked() throws Exception {
        Backend me = new Backend("Lea", "gender.female", "gender.male", 46.1, 3.1);
        Backend max = new Backend("Max", "gender.male", "gender.female", 46.11, 3.11);
        // Max records Lea in a viewedBy relation, so Lea's Views list holds Max alone.
        max.send("POST", "relation", new JSONObject().put("name", "viewedBy").put("id", me.id));
        // Four new users, all named Fan, each post a like to Max, making him the most liked, whom
        // the Hot list must put first.
        for (int i = 0; i < 4; i++) {
            new Backend("Fan", "gender.male", "gender.female", 46.2, 3.2).send("POST", "match", new JSONObject().put("to", max.id).put("matchStatus", 1));
        }
        Activity a = me.start(true);

        openMenuItem(a, "Views");
        TextView first = a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview);
        assertEquals(max.name, first.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.browse_item_2).getVisibility());

        openMenuItem(a, "Hot list");
        first = a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview);
        assertEquals(max.name, first.getText().toString());
    }

    @Test
    public void reportFromTheProfileTopBarBlocksThatUser() throws Exception {
        Backend me = new Backend("Mia", "gender.female", "gender.male", 47.1, 3.1);
        Backend ned = new Backend("Ned", "gender.male", "gender.female", 47.11, 3.11);
        Activity a = me.start(true);
        openMenuItem(a, "Browse");
        a.findViewById(R.id.browse_item_1).performClick();
        SignedIn.settle(2000);

        a.findViewById(R.id.top_bar_reportuser_button).performClick();
        SignedIn.settle(500);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first reason in the dialog's list is chosen.
        reasons.getListView().performItemClick(null, 0, 0);
        SignedIn.settle(2000);

        // Searching as Ned from his own coordinates must not return Mia, while a new user Ora
        // close to both still finds her, so the report hides Mia from Ned only.
        String nedSees = ned.send("POST", "search", new JSONObject().put("index", 0).put("lat", ned.user.lat).put("lon", ned.user.lon));
        assertFalse(nedSees.contains(me.name));
        assertTrue(new Backend("Ora", "gender.male", "gender.female", 47.12, 3.12)
                .send("POST", "search", new JSONObject().put("index", 0).put("lat", 47.12).put("lon", 3.12)).contains(me.name));
    }

    @Test
    public void aPlacePickedOnTheMapInSearchOptionsIsWhereBrowseSearches() throws Exception {
        Backend me = new Backend("Pia", "gender.female", "gender.male", 48.1, 3.1);
        // Quin is near -33.9, 151.2, far from Pia at 48.1, 3.1, so he comes first only if Browse
        // searches around the picked place.
        Backend far = new Backend("Quin", "gender.male", "gender.female", -33.9, 151.2);
        Activity a = me.start(true);
        openMenuItem(a, "Browse");
        a.findViewById(R.id.top_bar_searchoptions_button).performClick();
        SignedIn.settle(1000);
        a.findViewById(R.id.search_options_location_textView).performClick();
        SignedIn.settle(1000);
        a.findViewById(R.id.search_options_location_choose_user_defined_location).performClick();
        SignedIn.settle(1000);

        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        LocationShareActivity map = Robolectric.buildActivity(LocationShareActivity.class, picker).setup().get();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-33.9, 151.2), 11));
        map.onOptionsItemSelected(new RoboMenuItem(R.id.w_location_share_share));
        Backend.controller.pause().stop(); // the app waits behind the map while it is open
        shadowOf(a).receiveResult(picker, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The activity is restarted and resumed once the result is in, bringing it back to the
        // foreground before Go is clicked.
        Backend.controller.restart().resume();
        SignedIn.settle(2000);
        a.findViewById(R.id.search_options_top_go_button).performClick();
        SignedIn.settle(4000);

        TextView first = a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview);
        assertEquals(far.name, first.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheRetryScreenWhoseRetryLoadsTheListAgain() throws Exception {
        Backend me = new Backend("Ria", "gender.female", "gender.male", 49.1, 3.1);
        Backend sam = new Backend("Sam", "gender.male", "gender.female", 49.11, 3.11);
        Activity a = me.start(true);
        // The remote config JSON is edited in place; its servlets base URL is saved so it can be
        // put back before the retry.
        JSONObject config = AppServices.getRemoteConfig().getJson();
        String servlets = config.getString("servlets_base_url");
        config.put("servlets_base_url", "http://127.0.0.1:9/api/"); // the server is out of reach
        openMenuItem(a, "Browse");
        assertEquals(a.getString(R.string.exception_connection_error),
                ((TextView) a.findViewById(R.id.something_is_wrong_title_textview)).getText().toString());

        // With the URL restored, the retry button must load the list again and show Sam.
        config.put("servlets_base_url", servlets);
        a.findViewById(R.id.something_is_wrong_action_button).performClick();
        SignedIn.settle(4000);
        TextView first = a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview);
        assertEquals(sam.name, first.getText().toString());

        java.io.File down = new java.io.File("target/run/down"); // the server's setting: down while the file exists
        down.createNewFile();
        // The finally block deletes the file even when the assertion fails, so the server does not
        // stay down for the rest of the run.
        try {
            openMenuItem(a, "Browse");
            assertEquals("Jelly is down for maintenance", ((TextView) a.findViewById(R.id.something_is_wrong_title_textview)).getText().toString());
        } finally {
            down.delete();
        }
        a.findViewById(R.id.something_is_wrong_action_button).performClick();
        SignedIn.settle(4000);
        first = a.findViewById(R.id.browse_item_1).findViewById(R.id.browse_item_name_textview);
        assertEquals(sam.name, first.getText().toString());
    }

    @Test
    public void browseListsTheUsersPastTheFirstTwentyAsItScrolls() throws Exception {
        Backend me = new Backend("Zoe", "gender.female", "gender.male", 52.1, 3.1);
        Backend last = null;
        // Each of the 21 users sits 0.001 degrees farther north, so the last one created is the
        // farthest and falls past a first page of twenty.
        for (int i = 1; i <= 21; i++) {
            last = new Backend("Max", "gender.male", "gender.female", 52.1 + i * 0.001, 3.1); // the 21st the farthest
        }
        Activity a = me.start(true);
        openMenuItem(a, "Browse");
        ListView list = a.findViewById(R.id.browse_listview);
        // Twelve one-row steps, with a 500 ms settle each, move the list far enough to reach its
        // end and let the next page load.
        for (int i = 0; i < 12; i++) {
            list.setSelection(list.getFirstVisiblePosition() + 1); // as a finger scrolls it: the list loads its next page at its end
            SignedIn.settle(500);
        }
        boolean found = false;
        // Only the rows currently laid out are scanned, and only the first two tiles of each; the
        // 21st user must be among them after scrolling.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int item : new int[] {R.id.browse_item_1, R.id.browse_item_2}) {
                View shown = list.getChildAt(i).findViewById(item);
                found |= shown != null && ((TextView) shown.findViewById(R.id.browse_item_name_textview)).getText().toString().equals(last.name);
            }
        }
        assertTrue(found);
    }
}
