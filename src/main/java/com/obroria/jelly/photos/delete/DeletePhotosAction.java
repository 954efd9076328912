/*
 * Deletes the selected photos optimistically. refresh removes every selected id from the
 * presenter's id list, reloads the presenter at once and sends the remaining ids to
 * UpdateFacebookPicturesTask. If that request answers outside 2xx, the list is refilled from a
 * copy taken beforehand and the presenter reloads again.
 */
package com.obroria.jelly.photos.delete;

import com.obroria.jelly.photos.MenuAction;
import com.obroria.jelly.photos.add.facebook.ResponseCodeListener;
import com.obroria.jelly.photos.add.facebook.UpdateFacebookPicturesTask;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;

public class DeletePhotosAction extends MenuAction {
    @Override
    public String getLabel() {
        return activity.getString(R.string.delete);
    }

    @Override
    public int getCount() {
        return R.drawable.trashcan_ico;
    }

    @Override
    public void refresh() {
        final ArrayList<String> similarImages = presenter.getFacebookPhotoIds();
        final ArrayList<String> updatedPictures = new ArrayList<String>(similarImages);

        boolean[] selectedFlags = presenter.getSelections();

        // Remove the selected entries
        for (int i = similarImages.size() - 1; i >= 0; i--) {
            // Walking from the end keeps unvisited indices valid after each remove, e.g. flags
            // {false,true,true} on ids {a,b,c} leaves {a}.
            if (selectedFlags[i]) {
                similarImages.remove(i);
            }
        }

        new UpdateFacebookPicturesTask(similarImages.toArray(new String[similarImages.size()]), new ResponseCodeListener() {
            @Override
            public void onResponse(int responseCode) {
                // Integer division maps 200–299 to 2, so 204 succeeds while 304 or 500 roll back.
                if (responseCode / 100 != 2) {
                    similarImages.clear();
                    similarImages.addAll(updatedPictures);
                    presenter.reload();
                }
            }
        }).execute();

        presenter.reload();

    }
}
