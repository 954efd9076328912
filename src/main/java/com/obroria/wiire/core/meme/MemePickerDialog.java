/*
 * A dialog for choosing a meme. A loader fills the content list from the remote catalogue, and a
 * top bar offers camera, gallery or send. Both controllers refresh whenever the selection changes.
 * Sending returns the selection to the target fragment and closes the dialog, and the selection is
 * kept across recreation under "selected_meme".
 */
package com.obroria.wiire.core.meme;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.util.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MemePickerDialog extends BaseDialogFragment implements MemeSelectionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finished results replace the content list, and a reset empties it.
        getLoaderManager().initLoader(0, savedInstanceState, new LoaderManager.LoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader loader, Object data) {
                deliverMemes(loader, (List<Meme>) data);
            }

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return new MemeLoader(getActivity());
            }

            public void deliverMemes(Loader<List<Meme>> loader, List<Meme> memes) {
                contentController.setMemes(memes);
            }

            @Override
            public void onLoaderReset(Loader loader) {
                contentController.setMemes(new ArrayList<Meme>());
            }
        });

        // This runs before onCreateDialog has built the controllers, which is why onMemeSelected
        // checks them for null. The restored meme is still stored.
        if (savedInstanceState != null) {
            Meme meme = savedInstanceState.getParcelable("selected_meme");
            if (meme != null) {
                onMemeSelected(meme);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The controllers are built only here, from views found in the dialog, and are built again
        // each time the dialog is created.
        this.topBarController = new MemeTopBarController(this, (ViewGroup) dialog.findViewById(ResourceIds2.w_chat_addon_dialog_meme_topbar));
        this.contentController = new MemeContentController(this, (ViewGroup) dialog.findViewById(ResourceIds2.w_chat_addon_dilaog_meme_content_container));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back works in two steps: with a meme selected, the first release clears it, and
                // only with nothing selected does it close the dialog. Key-down events return
                // false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (selectedMeme != null) {
                        onMemeSelected((Meme) null);
                    } else {
                        dismiss();
                    }
                    result = true;
                }
                return result;
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selected_meme", selectedMeme);
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.w_chat_addon_dialog_meme;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are forwarded so that the top bar's camera and gallery fetchers receive
        // them.
        topBarController.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMemeSelected(Meme selectedMeme) {
        this.selectedMeme = selectedMeme;
        if (contentController != null) {
            contentController.refresh();
        }
        if (topBarController != null) {
            topBarController.refresh();
        }
    }

    public boolean isSelectionEmpty() {
        return selectedMeme == null;
    }

    public Meme getSelectedMeme() {
        return selectedMeme;
    }

    /**
     * Does nothing when there is no selection. Otherwise the meme goes to the target fragment
     * under "meme" with result code -1, the value of Activity.RESULT_OK, which matches what
     * MemeChatAddon reads.
     */
    public void sendSelection() {
        if (selectedMeme != null) {
            Intent data = new Intent();
            data.putExtra("meme", selectedMeme);
            getTargetFragment().onActivityResult(getTargetRequestCode(), -1, data);
            dismiss();
        }
    }

    MemeContentController contentController;
    private MemeTopBarController topBarController;
    Meme selectedMeme;
}
