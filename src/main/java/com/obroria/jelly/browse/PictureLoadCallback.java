/*
 * Picasso callback for a browse cell's picture. On success it makes the cell clickable, hides the
 * placeholder and shows the overlay. On error it changes nothing, so the cell keeps the waiting
 * state set by loadPicture.
 */
package com.obroria.jelly.browse;

import android.view.View;

import com.squareup.picasso.Callback;

class PictureLoadCallback
        implements Callback {
    final BrowseItemBinder binder;
    final View itemView;
    final View placeholderView;
    final View overlayView;

    /**
     * Arguments are the cell, its placeholder and its overlay, in the order
     * BrowseItemBinder.loadPicture passes them.
     */
    PictureLoadCallback(BrowseItemBinder browseItemBinder, View view, View view1, View view2) {
        this.binder = browseItemBinder;
        this.itemView = view;
        this.placeholderView = view1;
        this.overlayView = view2;
    }

    @Override
    public void onSuccess() {
        this.itemView.setClickable(true);
        this.placeholderView.setVisibility(View.INVISIBLE);
        this.overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
    }
}
