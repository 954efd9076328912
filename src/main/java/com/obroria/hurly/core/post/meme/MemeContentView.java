/*
 * Fills the dialog's content container with a centred progress spinner while no meme list is set,
 * and with a meme grid once setMemes supplies one. Each refresh first clears the container, so
 * only one of the two is shown at a time. The constructor refreshes straight away, so the spinner
 * is visible during loading.
 */
package com.obroria.hurly.core.post.meme;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obroria.hurly.core.Layout2;

import java.util.List;

public class MemeContentView {
    private List<Meme> memes;
    private MemePickerDialogFragment fragment;
    private ViewGroup container;

    public MemeContentView(MemePickerDialogFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;

        refresh();
    }

    private void refresh() {
        container.removeAllViews();
        // An empty list counts as loaded and shows an empty grid; only null brings back the
        // spinner.
        if (memes != null) {
            showGrid();
        } else {
            showProgress();
        }
    }

    private void showGrid() {
        GridView grid = (GridView) LayoutInflater.from(fragment.getActivity()).inflate(Layout2.h_new_post_meme_gridview, container, false);
        // The fragment serves as the selection listener, so tapping a cell ends up in
        // MemePickerDialogFragment.onMemeSelected.
        grid.setAdapter(new MemeGridAdapter(memes, fragment));

        container.addView(grid);
    }

    private void showProgress() {
        ProgressBar pb = new ProgressBar(fragment.getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(lp);
        container.addView(pb);
    }

    public void setMemes(List<Meme> memes) {
        this.memes = memes;
        refresh();
    }
}
