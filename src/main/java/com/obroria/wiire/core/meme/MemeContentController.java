/*
 * Fills one container with the meme-picker view that fits the current state. refresh empties the
 * container, then shows the editor for the picker's selected meme if there is one. Otherwise it
 * shows the grid once setMemes has delivered a list, and a spinner before that. The memes field is
 * null until setMemes, and the selection lives in the picker; the view changes only when refresh
 * runs, which setMemes does itself. Grid clicks hand a copy of the meme to the picker, and the
 * editor writes every caption edit into the selected meme object.
 */
package com.obroria.wiire.core.meme;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.R;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.util.views.FitCenterImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The content of the meme picker: a spinner while the memes load, then their grid; once a meme is
 * selected, the meme with its top and bottom captions to edit.
 */
public class MemeContentController {
    private List<Meme> memes;
    private MemePickerDialog picker;
    private ViewGroup container;

    public MemeContentController(MemePickerDialog picker, ViewGroup container) {
        this.picker = picker;
        this.container = container;

        // Shows the spinner, or the editor if the picker already has a selection, as soon as the
        // controller is made.
        refresh();
    }

    public void refresh() {
        container.removeAllViews();
        if (!picker.isSelectionEmpty()) {
            showEditor(picker.getSelectedMeme());
        } else if (memes != null) {
            showGrid();
        } else {
            showProgress();
        }
    }

    public void setMemes(List<Meme> memes) {
        this.memes = memes;
        refresh();
    }

    private void showGrid() {
        GridView grid = (GridView) LayoutInflater.from(picker.getActivity()).inflate(LayoutIds.w_chat_addon_dialog_meme_gridview, container, false);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return memes.size();
            }

            @Override
            public Object getItem(int i) {
                return memes.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                // Reuses the row view when the grid passes one in.
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.w_chat_addon_dialog_meme_item, parent, false);
                }
                ImageView image = (ImageView) view.findViewById(R.id.w_chat_addon_dialog_meme_item_imageview);
                // Picasso scales the image to the view's size and crops it to fill; loading into a
                // reused ImageView replaces that view's earlier request.
                Picasso.with(parent.getContext()).load(memes.get(position).url).fit().centerCrop().into(image);
                // The click listener is set again on every bind, so a reused view opens the meme
                // at its current position.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Meme meme = memes.get(position);
                        // a copy, so that the captions typed here don't change the library meme
                        picker.onMemeSelected(new Meme(meme.url, meme.top, meme.bottom));
                    }
                });
                return view;
            }
        });

        container.addView(grid);
    }

    private void showEditor(final Meme meme) {
        View editor = LayoutInflater.from(picker.getActivity()).inflate(LayoutIds.w_chat_addon_dialog_meme_edit, container, false);
        FitCenterImageView imageView = (FitCenterImageView) editor.findViewById(R.id.w_chat_addon_dialog_meme_edit_imageview);
        EditText topView = (EditText) editor.findViewById(R.id.w_chat_addon_dialog_meme_edit_top_edittext);
        EditText bottomView = (EditText) editor.findViewById(R.id.w_chat_addon_dialog_meme_edit_bottom_edittext);
        topView.setHint(StringIds.w_meme_add_top_text);
        bottomView.setHint(StringIds.w_meme_add_bottom_text);

        // The watchers are added only after showMeme, so any text it puts into the fields is not
        // copied back into the meme.
        new MemeRenderer(picker.getActivity()).showMeme(meme, imageView, topView, bottomView);

        topView.addTextChangedListener(new CaptionWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Edits change the selected meme in place; the old captions are not kept.
                meme.top = s.toString();
            }
        });
        bottomView.addTextChangedListener(new CaptionWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                meme.bottom = s.toString();
            }
        });

        container.addView(editor);
    }

    private void showProgress() {
        ProgressBar pb = new ProgressBar(picker.getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering takes effect only when the container is a RelativeLayout.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(lp);
        container.addView(pb);
    }

    /**
     * The before and on callbacks are empty, so each caption watcher only has to write
     * afterTextChanged.
     */
    private abstract static class CaptionWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
