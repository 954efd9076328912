/*
 * Full-screen dialog for choosing a meme image, either from the remote catalogue or from a camera
 * or gallery pick. onCreate starts the MemeLoader, and onCreateDialog builds the layout with a
 * MemeSourceSelector for the top bar and a MemeContentView for the grid; loader results are pushed
 * into that content view. Every selection reaches onMemeSelected, which closes the dialog and
 * starts NewPostMemeActivity from the host activity with the meme and an optional tag argument.
 * Activity results are passed on to the pickers.
 */
package com.obroria.hurly.core.post.meme;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.post.NewPostMemeActivity;

import java.util.ArrayList;
import java.util.List;

public class MemePickerDialogFragment extends DialogFragment implements OnMemeSelectedListener {
    MemeContentView contentView;
    private Dialog dialog;
    private MemeSourceSelector sourceSelector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks write to contentView, which only onCreateDialog assigns.
        getLoaderManager().initLoader(0, savedInstanceState, new LoaderManager.LoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader loader, Object data) {
                contentView.setMemes((List<Meme>) data);
            }

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return new MemeLoader(getActivity());
            }

            @Override
            public void onLoaderReset(Loader loader) {
                // On reset the grid is shown empty instead of going back to the spinner.
                contentView.setMemes(new ArrayList<Meme>());
            }
        });

        // A meme found under selected_meme in the saved state is handed straight to
        // onMemeSelected, which reopens the editor with it.
        if (savedInstanceState != null) {
            Meme selectedMeme = savedInstanceState.getParcelable("selected_meme");
            if (selectedMeme != null) {
                onMemeSelected(selectedMeme);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());

        dialog.show();
        dialog.setContentView(Layout2.h_new_post_meme_dialog);

        // Colour 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The platform title divider is looked up by name. Where it does not exist, getIdentifier
        // gives 0, findViewById returns null and the resulting exception is swallowed.
        try {
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } catch (Exception ex) {
        }
        // Copies the current window attributes and sets both dimensions to MATCH_PARENT so the
        // dialog fills the screen.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(params);

        dialog.findViewById(Id.h_new_post_meme_dialog_top_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.findViewById(Id.h_new_post_meme_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Both helpers need views from the dialog layout, so they can only be built after
        // setContentView.
        sourceSelector = new MemeSourceSelector(this, (ViewGroup) dialog.findViewById(Id.h_new_post_meme_dialog_topbar));
        contentView = new MemeContentView(this, (ViewGroup) dialog.findViewById(Id.h_new_post_meme_dialog_content_container));

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // sourceSelector exists only once onCreateDialog has run.
        sourceSelector.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMemeSelected(Meme meme) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Intent i = new Intent(getActivity(), NewPostMemeActivity.class);
        i.putExtra("meme", meme);
        // getArguments can be null for a fragment created without arguments; the catch absorbs
        // that and no tag is sent.
        try {
            String tag = getArguments().getString("tag");
            if (tag != null) {
                i.putExtra("tag", tag);
            }
        } catch (Exception ex) {
        }

        // The request is started from the activity, so result code 23545 comes back to the host
        // activity rather than to this fragment.
        getActivity().startActivityForResult(i, 23545);
    }
}
