/*
 * Menu action that moves the presenter's selected pictures to another album. refresh offers every
 * album except the current one. Choosing one changes the local album lists and reloads the
 * presenter at once, then sends the move in a MoveToTask. If that task fails, the local change is
 * undone and the error shown.
 */
package com.obroria.jelly.photos.moveto;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obroria.jelly.photos.MenuAction;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.AlbumHelper;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserPicture;

import java.util.ArrayList;

public class MoveToDialog extends MenuAction {

    /**
     * Album ids 0 to 2, also used as indexes into AlbumHelper.albumTitles.
     */
    private static final int[] ALBUMS = {0, 1, 2};

    @Override
    public String getLabel() {
        return activity.getString(R.string.move_to);
    }

    @Override
    public int getCount() {
        // This action reports a count of 0.
        return 0;
    }

    @Override
    public void refresh() {
        // Targets and labels are filled in the same order, so the tapped index maps straight to an
        // album: with current album 1 the targets are [0, 2], and index 1 picks album 2.
        final int currentAlbum = presenter.getSelectedAlbum();
        final ArrayList<Integer> targets = new ArrayList<Integer>();
        ArrayList<String> labels = new ArrayList<String>();
        for (int album : ALBUMS) {
            if (album != currentAlbum) {
                targets.add(album);
                labels.add(activity.getString(AlbumHelper.albumTitles[album]));
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.move_to)
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveSelection(currentAlbum, targets.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    final void moveSelection(final int fromAlbum, final int toAlbum) {
        final ArrayList<UserPicture> moved = presenter.getSelectedPictures();
        // With nothing selected, no list changes and no request is sent.
        if (moved.isEmpty()) {
            return;
        }
        final User user = User.getInstance();
        ArrayList<UserPicture> target = AlbumHelper.getPictures(user, toAlbum);
        // Album 0 holds at most 7 pictures: 5 there plus 3 moved is 8, so an error is shown and
        // nothing moves, while 4 plus 3 is allowed.
        if (toAlbum == 0 && target.size() + moved.size() > 7) {
            presenter.showError(new Exception(activity.getString(R.string.photo_manager_profile_full)));
            return;
        }

        // The lists change before the request, so the screen updates at once and is rolled back if
        // the request fails.
        AlbumHelper.getPictures(user, fromAlbum).removeAll(moved);
        target.addAll(moved);
        presenter.reload();

        // The task receives the whole target album, its earlier pictures plus the moved ones, and
        // sends all of their ids.
        new MoveToTask(activity, toAlbum, target, new MoveToCallback() {
            @Override
            public void onComplete(Exception error) {
                if (error != null) {
                    // Rollback reverses both lists and reloads; on success nothing more happens.
                    AlbumHelper.getPictures(user, toAlbum).removeAll(moved);
                    AlbumHelper.getPictures(user, fromAlbum).addAll(moved);
                    presenter.reload();
                    presenter.showError(error);
                }
            }
        }).execute();
    }
}
