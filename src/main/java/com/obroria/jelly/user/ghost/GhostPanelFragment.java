/*
 * Ghost-mode panel that slides down from the top, hiding the action bar while it is open. The
 * panel container starts shifted up by the panel height. getShowDelay moves it to a bounce offset,
 * and showPanel settles it at zero; hidePanel slides it back up and shows the action bar again.
 * Each of these returns its animation length in milliseconds. Tapping the checked text view sends
 * the opposite state to GhostHelper.applyGhostState and then closes the panel.
 */
package com.obroria.jelly.user.ghost;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckedTextView;

import com.obroria.jelly.panel.PanelSide;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.blur.BlurFragment;

public class GhostPanelFragment extends BlurFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ghost, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        panel.setSide(PanelSide.Top);

        final View panel = view.findViewById(R.id.panel_container);
        // Begins the container fully above its resting spot, so the show animations can move it
        // down into view.
        panel.setTranslationY(
            -getActivity().getResources().getDimensionPixelSize(R.dimen.ghost_panel_height));

        final CheckedTextView ghostToggle = (CheckedTextView)
            view.findViewById(R.id.ghost_checkedtextview);

        ghostToggle.setChecked(GhostState.getInstance().isGhost());
        ghostToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the negation of the current check, then flips the check to match: a
                // checked box (ghost on) requests off and becomes unchecked.
                setGhostMode(!ghostToggle.isChecked());
                ghostToggle.setChecked(!ghostToggle.isChecked());
            }
        });
    }

    final void setGhostMode(boolean on) {
        GhostHelper.applyGhostState(getActivity(), on);
        // Closes at once, without waiting for the server; GhostHelper later shows the result toast
        // or reverts the state.
        closePanel();
    }

    @Override
    protected int hidePanel() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        if (getView() != null) {
            final View view = getView().findViewById(R.id.panel_container);
            view.animate()
                .translationY(-view.getHeight())
                .setDuration(300);
            return 300;
        }
        return 0;
    }

    @Override
    protected int getShowDelay() {
        if (getView() != null) {
            getView().findViewById(R.id.panel_container)
                .animate()
                .translationY(getResources().getDimensionPixelSize(R.dimen.panel_overlay_bounce))
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200);
            return 200;
        }
        return 0;
    }

    @Override
    protected int showPanel() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        getView().findViewById(R.id.panel_container)
            .animate()
            .translationY(0)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .setDuration(200);
        return 200;
    }
}
