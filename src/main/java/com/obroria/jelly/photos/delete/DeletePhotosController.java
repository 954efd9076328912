/*
 * Deletes the selected album photos after a confirmation prompt, with a chance to undo. Once the
 * user accepts, the pictures are removed from the presenter's album list at once and a
 * DeletePhotosToken is handed to the activity's undo manager. An undo re-adds the token's
 * pictures. A commit starts DeletePhotosTask, whose result comes back through onDeleted, which
 * unlocks selection and restores the pictures if deletion failed.
 */
package com.obroria.jelly.photos.delete;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.photos.MenuAction;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.UserPicture;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.AlertListener;
import com.obroria.jelly.util.undo.UndoAction;
import com.obroria.jelly.util.undo.UndoProvider;

import java.util.ArrayList;

public class DeletePhotosController extends MenuAction implements DeletePhotosCallback, UndoAction {
    /**
     * Assigned only in onCommit and cleared in onDeleted, so the guard in deletePhotos blocks a
     * new delete only while a task runs, not while the undo prompt is showing.
     */
    private DeletePhotosTask deleteTask;
    /**
     * Kept so onDeleted can find the album index to restore pictures into when the task reports an
     * error.
     */
    private DeletePhotosToken token;

    public DeletePhotosController(Activity activity) {
        this.activity = activity;

        if (activity instanceof UndoProvider) {
            ((UndoProvider) activity).getManager().addAction(this);
        }
    }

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
        if (activity instanceof PanelHost) {
            AlertFragment fragment = new AlertFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("title_id", R.string.delete_photos_alert_title);
            bundle.putInt("body_id", R.string.delete_photos_alert_body);
            bundle.putInt("accept_id", R.string.yes);
            bundle.putInt("dismiss_id", R.string.no);
            fragment.setArguments(bundle);
            fragment.setListener(new AlertListener() {
                @Override
                public void onButtonClicked(int result) {
                    // Only a button result of 1 starts deletion; any other result leaves the album
                    // untouched.
                    if (result == 1) {
                        deletePhotos();
                    }
                }
            });

            ((PanelHost) activity).getPanelManager().showPanel(fragment);
        }
    }

    final void deletePhotos() {
        // Only one delete task at a time
        if (deleteTask == null) {
            // Selection stays locked until onUndo or onDeleted releases it, so the selection
            // cannot change while a deletion is pending.
            presenter.setSelectionLocked(true);
            ArrayList<UserPicture> selectedPictures = presenter.getSelectedPictures();
            // Removal here only changes the shown list; real deletion waits for onCommit, so undo
            // just adds the pictures back.
            presenter.getAlbumPictures(groupId).removeAll(selectedPictures);
            presenter.reload();
            // The token carries both the pictures and groupId, letting undo or a failure return
            // them to the same album.
            token = new DeletePhotosToken(selectedPictures, groupId);

            if (activity instanceof UndoProvider) {
                ((UndoProvider) activity).getManager().show(activity.getString(R.string.image_deleted), token);
            }
        }
    }

    @Override
    public void onDeleted(ArrayList<UserPicture> pictures, Exception error) {
        presenter.setSelectionLocked(false);
        deleteTask = null;

        // On failure the pictures are put back and the exception message is shown in an alert.
        if (error != null) {
            presenter.getAlbumPictures(token.getUserIndex()).addAll(pictures);
            presenter.reload();

            AlertFragment fragment = new AlertFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("title_id", R.string.exception);
            bundle.putString("body", error.getMessage());
            fragment.setArguments(bundle);

            ((PanelHost) activity).getPanelManager().showPanel(fragment);
        }
    }

    @Override
    public int getActionId() {
        return DeletePhotosToken.getTokenId();
    }

    @Override
    public void onUndo(Parcelable token) {
        // Tokens of any other type are ignored.
        if (token instanceof DeletePhotosToken) {
            presenter.getAlbumPictures(((DeletePhotosToken) token).getUserIndex()).addAll(((DeletePhotosToken) token).getPictures());
            presenter.reload();
            presenter.setSelectionLocked(false);
        }
    }

    @Override
    public void onCommit(Parcelable token) {
        if (token instanceof DeletePhotosToken) {
            // Deletion itself happens only here, with this controller as the callback that
            // receives the result.
            deleteTask = new DeletePhotosTask(activity, ((DeletePhotosToken) token).getPictures(), this);
            deleteTask.execute();
        }
    }
}
