/*
 * Keeps the current user's photo albums in memory, tracks which pictures of the shown album are
 * checked, and works out which action menu items apply to that state. Albums 0 to 2 come from
 * AlbumHelper and are cached in a SparseArray, while album 3 is the user's list of Facebook photo
 * ids. The constructor restores the album index, wires up the actions, loads data and then
 * restores the checked flags. The owning Activity must forward onActivityResult so the camera,
 * gallery and Facebook pickers get their results. Upload and photo-change callbacks drop the cache
 * and reload it, and weakly held listeners are notified along the way.
 */
package com.obroria.jelly.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.photos.add.CameraSourceAction;
import com.obroria.jelly.photos.add.GallerySourceAction;
import com.obroria.jelly.photos.add.PhotoSourceAction;
import com.obroria.jelly.photos.add.UploadCallback;
import com.obroria.jelly.photos.add.facebook.FacebookPhotoPicker;
import com.obroria.jelly.photos.add.facebook.PhotoChangeListener;
import com.obroria.jelly.photos.delete.DeletePhotosAction;
import com.obroria.jelly.photos.delete.DeletePhotosController;
import com.obroria.jelly.photos.moveto.MoveToDialog;
import com.obroria.jelly.photos.profile.SetAsProfileAction;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.AlbumHelper;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserPicture;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.panel.PanelHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoManager implements PhotoChangeListener, UploadCallback {

    /**
     * Cache keyed by album index 0, 1 and 2; album 3 is not stored here. Null means the next
     * loadAlbums call rebuilds it from User.
     */
    private SparseArray<ArrayList<UserPicture>> albums;
    private int selectedAlbum;

    /**
     * Runs parallel to the pictures of the selected album: entry i is true when picture i is
     * checked. resizeSelections keeps its length equal to the picture count.
     */
    private boolean[] selections;
    /**
     * While true, getMenuItems returns an empty list.
     */
    private boolean selectionLocked;

    private ArrayList<String> facebookPhotoIds;

    /**
     * Weak references keep listeners from being held alive by this manager, and entries whose
     * listener was collected are pruned during notification.
     */
    private ArrayList<WeakReference<PhotoManagerListener>> listeners = new ArrayList<>();

    private Activity activity;

    /**
     * Also wired as a MenuAction in setupMenuItems, and it receives activity results through
     * onActivityResult.
     */
    public final FacebookPhotoPicker uploader = new FacebookPhotoPicker();

    private ActionMenuItem setAsProfileItem;
    private ActionMenuItem moveToItem;
    private ActionMenuItem deleteItem;
    private ActionMenuItem addFromCameraItem;
    private ActionMenuItem addFromGalleryItem;
    private ActionMenuItem deleteFacebookItem;

    public PhotoManager(Activity activity, Bundle savedInstanceState) {

        this.activity = activity;

        // The album is restored before setupMenuItems and loadAlbums so that output names and
        // array sizes match that album.
        if (savedInstanceState != null) {
            selectedAlbum = savedInstanceState.getInt("selected_album_id");
        }

        setupMenuItems(activity);

        loadAlbums();

        // Restored after loadAlbums because loading resets selections. resizeSelections then
        // discards the saved array if its length no longer matches the picture count.
        if (savedInstanceState != null) {
            selections = savedInstanceState.getBooleanArray("selections");
            resizeSelections();
        }

    }

    public void saveState(Bundle outState) {
        outState.putBooleanArray("selections", selections);
        outState.putInt("selected_album_id", selectedAlbum);
    }

    /**
     * The same result goes to every handler; whether each one acts on it depends on that handler's
     * own code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((PhotoSourceAction) addFromCameraItem.action).onActivityResult(requestCode, resultCode, data);
        ((PhotoSourceAction) addFromGalleryItem.action).onActivityResult(requestCode, resultCode, data);
        uploader.onPickerResult(requestCode, resultCode, data);
    }

    private void setupMenuItems(Activity activity) {

        setAsProfileItem = new ActionMenuItem(R.id.photo_manager_menu_item_set_as_profile, 0, 0, new SetAsProfileAction());
        moveToItem = new ActionMenuItem(R.id.photo_manager_menu_item_move_to, 0, 0, new MoveToDialog());
        deleteItem = new ActionMenuItem(R.id.photo_manager_menu_item_delete, 0, 0, new DeletePhotosController(activity));
        addFromCameraItem = new ActionMenuItem(R.id.photo_manager_menu_item_add_from_camera, 0, 0, new CameraSourceAction());
        addFromGalleryItem = new ActionMenuItem(R.id.photo_manager_menu_item_add_from_gallery, 0, 0, new GallerySourceAction());
        deleteFacebookItem = new ActionMenuItem(R.id.photo_manager_menu_item_delete_facebook, 0, 0, new DeletePhotosAction());

        // Every action gets the activity and this manager as presenter. Only the photo-source
        // actions also get the upload callback and an output name built from the current album;
        // selectAlbum refreshes that name for the camera and gallery actions.
        for (MenuAction action : new MenuAction[]{setAsProfileItem.action, moveToItem.action, deleteItem.action, addFromGalleryItem.action, addFromCameraItem.action, deleteFacebookItem.action, uploader}) {
            action.setActivity(activity);
            action.setPresenter(this);

            if (action instanceof PhotoSourceAction) {
                ((PhotoSourceAction) action).setListener((UploadCallback) this);
                ((PhotoSourceAction) action).setOutputName(AlbumHelper.getAlbumKey(selectedAlbum));
            }
        }
    }

    private void loadAlbums() {
        // When the cache is still present, only the array size is checked and listeners are
        // notified.
        if (albums == null) {

            User user = User.getInstance();

            albums = new SparseArray<ArrayList<UserPicture>>();
            albums.put(0, AlbumHelper.getPictures(user, 0));
            albums.put(1, AlbumHelper.getPictures(user, 1));
            albums.put(2, AlbumHelper.getPictures(user, 2));

            facebookPhotoIds = user.getFacebookPictures();
            // Forces resizeSelections to build a new array in which every entry is false.
            selections = null;
        }

        resizeSelections();

        notifySelectionChanged();
    }

    private void resizeSelections() {
        int pictureCount;
        if (selectedAlbum == 3) {
            pictureCount = facebookPhotoIds.size();
        } else {
            pictureCount = albums.get(selectedAlbum).size();
        }

        // An array of matching length is kept, so checked flags survive a reload that leaves the
        // count unchanged. For example, with 5 pictures a length-5 array is kept, but after an
        // upload makes 6, a new all-false array of 6 replaces it.
        if (selections == null || selections.length != pictureCount) {
            selections = new boolean[pictureCount];
        }
    }

    private void notifySelectionChanged() {
        // The loop runs backwards so that removing a cleared reference does not shift entries that
        // are still to be visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            PhotoManagerListener listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.onSelectionChanged();
            }
        }
    }

    private void notifySelectionCleared() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            PhotoManagerListener listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.onSelectionCleared();
            }
        }
    }

    private boolean canDelete() {
        // Deleting follows the same rule as moving.
        return canMoveSelection();
    }

    private boolean canAddPhotos() {
        // Adding is offered only when nothing is checked and, in album 0, when it holds fewer than
        // 7 pictures. For example, album 0 with 7 pictures offers no add items, while album 1
        // offers them at any count.
        return noneSelected() && (selectedAlbum != 0 || AlbumHelper.getPictures(User.getInstance(), 0).size() < 7);
    }

    private boolean noneSelected() {
        if (getSelections() != null) {
            for (boolean selection : getSelections()) {
                if (selection) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isSingleSelection() {
        int selectionCount = 0;

        if (selections != null) {
            for (int i = 0; i < selections.length; i++) {
                if (selections[i]) {
                    // Checking position 0 of album 0 makes the result false, so that picture is
                    // never offered for set-as-profile. The loop stops early once two checked
                    // items are counted.
                    if (i != 0 || getSelectedAlbum() != 0) {
                        selectionCount++;
                    } else {
                        return false;
                    }
                }

                if (selectionCount > 1) {
                    return false;
                }
            }
        }

        return selectionCount == 1;
    }

    private boolean canMoveSelection() {
        if (getSelections() != null) {
            int selectionCount = 0;
            int notSelectionCount = 0;
            for (boolean selection : getSelections()) {
                if (selection) {
                    selectionCount++;
                } else {
                    notSelectionCount++;
                }

                // Returns true once at least one picture is checked and, in album 0, at least one
                // stays unchecked, so album 0 cannot be fully moved away. For example, album 0
                // with 3 pictures all checked gives false and 2 of 3 gives true; other albums need
                // only one checked picture.
                if (selectionCount > 0 && (notSelectionCount > 0 || getSelectedAlbum() != 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getSelectedAlbum() {
        return selectedAlbum;
    }

    public ArrayList<UserPicture> getAlbumPictures(int album) {
        return albums.get(album);
    }

    public int getPictureCount() {
        return selectedAlbum == 3 ? facebookPhotoIds.size() : albums.get(selectedAlbum).size();
    }

    public ArrayList<String> getFacebookPhotoIds() {
        return facebookPhotoIds;
    }

    public boolean[] getSelections() {
        return selections;
    }

    public void setSelectionLocked(boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
        notifySelectionChanged();
    }

    public ArrayList<ActionMenuItem> getMenuItems() {
        // The list is rebuilt on every call from the current selection and lock state.
        ArrayList<ActionMenuItem> items = new ArrayList<ActionMenuItem>();
        if (!selectionLocked) {
            // The Facebook album offers only its own delete action.
            if (selectedAlbum == 3) {
                if (canDelete()) {
                    items.add(deleteFacebookItem);
                }
            } else {
                if (canAddPhotos()) {
                    items.add(addFromCameraItem);
                    items.add(addFromGalleryItem);
                }

                if (canDelete()) {
                    items.add(deleteItem);
                }

                // Set-as-profile needs exactly one eligible checked picture and either room in
                // album 0 (fewer than 7) or album 0 being shown.
                if (isSingleSelection() && (AlbumHelper.getPictures(User.getInstance(), 0).size() < 7 || selectedAlbum == 0)) {
                    items.add(setAsProfileItem);
                }

                if (canMoveSelection()) {
                    items.add(moveToItem);
                }
            }
        }


        for (ActionMenuItem item : items) {
            // Each returned action is told which album it works on.
            item.action.setGroupId(selectedAlbum);
        }

        return items;

    }

    public void selectAlbum(int album) {
        // Selecting the same album again keeps the checked flags. A different album clears them
        // but reuses the cached pictures.
        if (selectedAlbum != album) {
            selectedAlbum = album;
            selections = null;
            loadAlbums();

            ((PhotoSourceAction) addFromCameraItem.action).setOutputName(AlbumHelper.getAlbumKey(album));
            ((PhotoSourceAction) addFromGalleryItem.action).setOutputName(AlbumHelper.getAlbumKey(album));
        }
    }

    public void setSelected(int position, boolean selected) {
        // No bounds check is made, so position must lie within the current array.
        selections[position] = selected;

        notifySelectionCleared();
    }

    public void reload() {
        // Dropping the cache makes loadAlbums rebuild every album from User.
        albums = null;
        loadAlbums();
    }

    public ArrayList<UserPicture> getSelectedPictures() {

        ArrayList<UserPicture> pictures = new ArrayList<>();

        // Reads the cache for the selected album, so selections must have that album's length.
        for (int i = 0; i < albums.get(selectedAlbum).size(); i++) {
            if (selections[i]) {
                pictures.add(albums.get(selectedAlbum).get(i));
            }
        }

        return pictures;
    }

    public void addListener(PhotoManagerListener listener) {
        listeners.add(new WeakReference<PhotoManagerListener>(listener));
    }

    @Override
    public void onResult(JSONObject result, Exception error) {
        AppServices.logInfo("[PhotoManager] upload picture did finish " + error);

        // On success the returned JSON is added to the shown album and the cache is rebuilt. A
        // JSONException is turned into a generic localized error, which then follows the error
        // path below.
        if (error == null) {
            try {
                AlbumHelper.addPicture(result, User.getInstance(), selectedAlbum);

                albums = null;
                loadAlbums();
            } catch (JSONException e) {
                e.printStackTrace();
                error = new Exception(activity.getString(R.string.exception_something_went_wrong));
            }
        }

        // Any error shows an alert with the image title and hides the loading overlay when the
        // activity provides one; the success path here does not hide it.
        if (error != null) {
            showError(error, R.string.exception_image_title);

            if (this.activity instanceof LoadingHost) {
                ((LoadingHost) this.activity).getLoadingController().hide();
            }
        }
    }

    @Override
    public void onPhotosChanged() {
        albums = null;
        loadAlbums();
    }

    public void showError(Exception e) {
        showError(e, R.string.exception);
    }

    public void showError(Exception e, int titleId) {
        // The activity is cast to PanelHost without a check. The alert body is the exception
        // message.
        AlertFragment alert = new AlertFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putString("body", e.getMessage());
        alert.setArguments(args);
        ((PanelHost) this.activity).getPanelManager().showPanel(alert);
    }
}
