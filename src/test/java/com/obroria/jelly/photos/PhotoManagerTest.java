/*
 * Opens the photo manager from the own profile and drives it with real clicks, touch events and
 * menu items. Each change is checked both in the local User singleton and in the profile the
 * server returns through SignedIn. Photos are added by answering the camera or gallery intent the
 * manager starts. Most checks poll with SignedIn.settle until a count or list reaches the expected
 * value. The Facebook test also changes the global active Session and sets it back to null at its
 * end.
 */
package com.obroria.jelly.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.photos.add.facebook.SelectPhotosFromFacebookActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.menu.ProfileMenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.JellyHost;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {

    /** Signs in, opens the own profile from the menu's item and taps its picture: the photo manager opens. */
    private PhotoManagerActivity openPhotoManager(SignedIn me) throws Exception {
        // me.start() launches the main activity for this account, and get() returns it once it is
        // running.
        MainJellyActivity main = me.start().get();
        new ProfileMenuItem(main, User.getInstance()).refresh();
        // The profile pager appears after asynchronous work, so the wait is needed before its
        // views can be looked up.
        SignedIn.settle(() -> main.findViewById(R.id.view_profile_main_viewpager) != null);
        View picture = main.findViewById(R.id.view_profile_main_viewpager).findViewById(R.id.image_view_w_tag_imageview);
        ((View) picture.getParent().getParent()).performClick();
        // Robolectric only records a started activity, so the intent is taken and checked here and
        // then built by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoManagerActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives the built activity through create, start and resume, so its views exist
        // when the manager is returned.
        PhotoManagerActivity manager = Robolectric.buildActivity(PhotoManagerActivity.class, started).setup().get();
        // A condition that is always true makes settle drain pending work once, without waiting
        // for any particular state.
        SignedIn.settle(() -> true);
        return manager;
    }

    private void addPhoto(PhotoManagerActivity manager, int menuItem) throws Exception {
        // The count is read before the click, so the wait can require exactly one more picture and
        // not just any change.
        int before = manager.getPhotoManager().getPictureCount();
        manager.findViewById(menuItem).performClick();
        // Answers the camera or gallery intent the manager just started, so the add completes as
        // if a photo was picked.
        JellyHost.answerWithPhoto(manager, shadowOf(manager).getNextStartedActivity());
        SignedIn.settle(() -> manager.getPhotoManager().getPictureCount() == before + 1);
    }

    /**
     * Reads the named album array from the profile the server returns. getJSONArray throws if the
     * key is absent.
     */
    private static JSONArray pictures(SignedIn me, String album) throws Exception {
        return me.profile().getJSONArray(album);
    }

    /** Long-presses the first photo of the album the manager shows, as a finger does. */
    private static void longPress(View photo) {
        // Both events share the down time now. The up comes 1000 ms later, and the main looper is
        // idled by one second in between so the long-press timeout runs before the finger lifts.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Searches only the pages the pager currently has as children. It returns the photo_1 cell of
     * the first row in the list whose adapter shows the given album id.
     */
    private static View firstPhoto(PhotoManagerActivity manager, int album) {
        android.view.ViewGroup pager = manager.findViewById(R.id.photo_manager_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.widget.ListView list = pager.getChildAt(i).findViewById(R.id.photo_manager_listview);
            // The instanceof check skips pages whose list uses another adapter type, so the
            // albumId field is read only on PhotoGridAdapter2.
            if (list.getAdapter() instanceof PhotoGridAdapter2 && ((PhotoGridAdapter2) list.getAdapter()).albumId == album) {
                return list.getChildAt(0).findViewById(R.id.photo_1);
            }
        }
        // Fails the test at once, rather than returning null, when no loaded page shows the album.
        throw new AssertionError("no album " + album);
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreUploadedToTheShownAlbum() throws Exception {
        SignedIn me = SignedIn.signUp();
        PhotoManagerActivity manager = openPhotoManager(me);

        // The camera photo is added to the album shown when the manager opens. Only then is album
        // 1 selected, so the gallery photo goes there.
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_camera);
        manager.getPhotoManager().selectAlbum(1);
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_gallery);

        // The camera photo lands second among the profile pictures, after the one already there,
        // and the gallery photo is the only normal picture.
        assertEquals(2, User.getInstance().getProfilePictures().size());
        assertEquals(2, pictures(me, "profilePictures").length());
        JSONObject camera = pictures(me, "profilePictures").getJSONObject(1); // second to others, as to its owner
        // The local list and the server's array give the camera photo the same position and id.
        assertEquals(User.getInstance().getProfilePictures().get(1).id, camera.getString("id"));
        assertEquals("camera", camera.getString("type")); // its source: the selfie tag
        JSONArray normal = pictures(me, "normalPictures");
        assertEquals(1, normal.length());
        assertEquals(normal.getJSONObject(0).getString("id"), User.getInstance().getNormalPictures().get(0).id);
    }

    @Test
    public void aLongPressedPhotoIsDeletedAfterTheUndoBarOrKeptWhenUndone() throws Exception {
        SignedIn me = SignedIn.signUp();
        PhotoManagerActivity manager = openPhotoManager(me);
        manager.getPhotoManager().selectAlbum(1);
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_gallery);
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_gallery);

        // Runs twice on the same album. The first pass deletes and then undoes, so two photos
        // remain. The second pass lets the undo bar run out, so the delete reaches the server and
        // one photo is left.
        for (boolean undo : new boolean[] {true, false}) {
            longPress(firstPhoto(manager, 1));
            // The long press has selected the first photo, so selection index 0 is set before
            // delete is tapped.
            assertTrue(manager.getPhotoManager().getSelections()[0]);
            manager.findViewById(R.id.photo_manager_menu_item_delete).performClick();
            SignedIn.settle(() -> manager.findViewById(R.id.alert_accept_button) != null);
            manager.findViewById(R.id.alert_accept_button).performClick();
            // The local count drops while the undo bar is shown; the server is only checked after
            // the bar expires.
            SignedIn.settle(() -> manager.getPhotoManager().getPictureCount() == 1);
            assertEquals(View.VISIBLE, manager.findViewById(R.id.undobar).getVisibility());
            if (undo) {
                manager.findViewById(R.id.undobar_button).performClick();
                SignedIn.settle(() -> manager.getPhotoManager().getPictureCount() == 2);
            } else {
                // Idles the main looper six seconds so the undo bar expires and the deletion is
                // sent. The server is then polled until its normal album holds one photo.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
                SignedIn.settle(() -> {
                    try {
                        return pictures(me, "normalPictures").length() == 1;
                    } catch (Exception e) {
                        // The lambda cannot throw the checked JSONException, so it is rethrown as
                        // an AssertionError that fails the test.
                        throw new AssertionError(e);
                    }
                });
            }
        }
        assertEquals(1, User.getInstance().getNormalPictures().size());
    }

    @Test
    public void aSelectedPhotoBecomesTheProfilePictureOrMovesToAnotherAlbum() throws Exception {
        SignedIn me = SignedIn.signUp();
        PhotoManagerActivity manager = openPhotoManager(me);
        manager.getPhotoManager().selectAlbum(1);
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_gallery);
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_gallery);
        // The first normal picture's id is kept before it moves, so it can be found again in the
        // profile album.
        String first = User.getInstance().getNormalPictures().get(0).id;

        longPress(firstPhoto(manager, 1));
        // Goes through the activity's options menu, as a user picking the item from the action bar
        // would.
        shadowOf(manager).clickMenuItem(R.id.photo_manager_menu_item_set_as_profile);
        SignedIn.settle(() -> first.equals(User.getInstance().getProfilePictures().get(0).id));
        // After the first photo moved to the profile album, the first cell of album 1 holds the
        // other photo, which is then moved.
        longPress(firstPhoto(manager, 1));
        shadowOf(manager).clickMenuItem(R.id.photo_manager_menu_item_move_to);
        // Item 1 of the move-to dialog picks the second album listed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Profile, Private
        SignedIn.settle(() -> User.getInstance().getPrivatePictures().size() == 1);

        // Drains pending uploads before the server's arrays are read.
        SignedIn.settle(() -> true);
        assertEquals(first, pictures(me, "profilePictures").getJSONObject(0).getString("id"));
        // Both photos left the normal album, one to the profile album and one to the private
        // album, so the server's normal array is empty.
        assertEquals(0, pictures(me, "normalPictures").length());
        assertEquals(User.getInstance().getPrivatePictures().get(0).id, pictures(me, "privatePictures").getJSONObject(0).getString("id"));
    }

    @Test
    public void aTappedPhotoOpensTheFullScreenGalleryOverItsAlbum() throws Exception {
        PhotoManagerActivity manager = openPhotoManager(SignedIn.signUp());
        manager.getPhotoManager().selectAlbum(1);
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_gallery);
        addPhoto(manager, R.id.photo_manager_menu_item_add_from_gallery);

        ((View) firstPhoto(manager, 1).getParent()).findViewById(R.id.photo_2).performClick();
        SignedIn.settle(() -> manager.findViewById(R.id.gallery_view_pager) != null);
        androidx.viewpager.widget.ViewPager pager = manager.findViewById(R.id.gallery_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.findViewById(R.id.image_view_w_tag_imageview) != null);
    }

    /** The picker, counting the loads it is told of. */
    public static class CountingPicker extends SelectPhotosFromFacebookActivity {
        /**
         * Counts how often a photo load reports back, so a repeated retry after a failed load
         * would show as more than one.
         */
        int loads;

        @Override
        public void onPhotosLoaded(ArrayList<com.obroria.jelly.user.facebook.FacebookPhoto> photos) {
            loads++;
            super.onPhotosLoaded(photos);
        }
    }

    @Test
    public void facebookPhotosArePickedOnlyWithAnOpenSessionAndGoToTheProfile() throws Exception {
        SignedIn me = SignedIn.signUp();
        // Seeds the server profile with one Facebook picture id, so both later checks start from a
        // known list.
        me.call("profileProps", "PUT", "{\"facebookPictures\":[\"fb1\"]}");
        PhotoManagerActivity manager = openPhotoManager(me);
        manager.getPhotoManager().selectAlbum(3);
        // Refreshing the uploader while album 3 is shown makes the manager start the Facebook
        // picker, whose intent is taken next.
        manager.getPhotoManager().uploader.refresh(); // the Facebook tab's add cell
        Intent picker = shadowOf(manager).getNextStartedActivity();
        // buildActivity uses the given class, so the counting subclass runs with the picker's
        // intent and extras.
        CountingPicker select = Robolectric.buildActivity(CountingPicker.class, picker).setup().get();
        // With no open Session the load fails, and the wait holds until the no-result view is
        // shown.
        SignedIn.settle(() -> select.findViewById(R.id.select_photos_from_facebook_loading_no_result).isShown());
        // Two more seconds of main-looper time give any retry a chance to run before the count is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, select.loads); // the failed load is not tried again and again
        select.onBackPressed();
        // The back press's result is handed to the manager by hand, and the server list stays
        // ["fb1"].
        shadowOf(manager).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        SignedIn.settle(() -> true);
        assertEquals("[\"fb1\"]", me.profile().getJSONArray("facebookPictures").toString());

        Session session = new Session(manager);
        // Opens a Session with a test-user token and makes it the active one, so the next picker
        // result arrives with a session open.
        session.open(AccessToken.createFromExistingAccessToken("token1", null, null, AccessTokenSource.TEST_USER, new ArrayList<String>()), null);
        Session.setActiveSession(session);
        // The result names fb1, which is already present, and fb2. The server list is expected to
        // end as fb1 then fb2, with no second fb1.
        shadowOf(manager).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ids", new String[] {"fb1", "fb2"}));
        SignedIn.settle(() -> {
            try {
                return me.profile().getJSONArray("facebookPictures").toString().equals("[\"fb1\",\"fb2\"]");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(2, manager.getPhotoManager().getPictureCount());
        // The active Session is static state, so it is cleared to keep it out of later tests.
        Session.setActiveSession(null);
    }
}
