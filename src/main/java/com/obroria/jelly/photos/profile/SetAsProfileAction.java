/*
 * Makes the single selected picture the profile picture. It moves the picture locally from the
 * selected album to the front of album 0 and reloads the presenter. It then sends album 0's new
 * order through MoveToTask. On error the move is undone, and the presenter reloads and shows the
 * error.
 */
package com.obroria.jelly.photos.profile;

import com.obroria.jelly.photos.MenuAction;
import com.obroria.jelly.photos.moveto.MoveToCallback;
import com.obroria.jelly.photos.moveto.MoveToTask;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.AlbumHelper;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserPicture;

import java.util.ArrayList;

public class SetAsProfileAction extends MenuAction {
    @Override
    public String getLabel() {
        return activity.getString(R.string.set_as_profile);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void refresh() {
        ArrayList<UserPicture> pictures = presenter.getSelectedPictures();

        // Any other selection size, including none, does nothing.
        if (pictures.size() == 1) {
            final UserPicture picture = pictures.get(0);
            final int albumKey = presenter.getSelectedAlbum();
            AlbumHelper.getPictures(User.getInstance(), albumKey).remove(picture);

            // Album 0 is the profile album
            ArrayList<UserPicture> oldProfile = AlbumHelper.getPictures(User.getInstance(), 0);
            // Index 0 puts the picture ahead of the earlier profile pictures in the list given to
            // MoveToTask.
            oldProfile.add(0, picture);

            presenter.reload();

            new MoveToTask(activity, 0, oldProfile, new MoveToCallback() {
                @Override
                public void onComplete(Exception error) {
                    // The rollback appends the picture to the end of its old album rather than
                    // restoring its former position.
                    if (error != null) {
                        AlbumHelper.getPictures(User.getInstance(), 0).remove(picture);
                        AlbumHelper.getPictures(User.getInstance(), albumKey).add(picture);
                        presenter.reload();
                        presenter.showError(error);
                    }
                }
            }).execute();
        }
    }
}
