/*
 * Connects the top bar's camera and gallery buttons to their photo pickers and turns a picked
 * image URI into a new Meme passed to the fragment's onMemeSelected. Only one picker runs at a
 * time: activePicker is set when a button starts one and cleared when a URI arrives or the pick is
 * cancelled. The fragment forwards its activity results here.
 */
package com.obroria.hurly.core.post.meme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.util.photo.CameraPicker;
import com.obroria.hurly.core.util.photo.GalleryPicker;
import com.obroria.hurly.core.util.photo.PhotoPicker;
import com.obroria.hurly.core.util.photo.PhotoPickerListener;

public class MemeSourceSelector implements PhotoPickerListener {
    private MemePickerDialogFragment fragment;
    private ViewGroup container;

    PhotoPicker galleryPicker;
    PhotoPicker cameraPicker;
    private PhotoPicker activePicker;

    public MemeSourceSelector(MemePickerDialogFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;

        galleryPicker = new GalleryPicker(fragment, this);
        cameraPicker = new CameraPicker(fragment, this);

        bindButtons();
    }

    /**
     * Every result goes to both pickers, whatever its request code.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        galleryPicker.onActivityResult(requestCode, resultCode, data);
        cameraPicker.onActivityResult(requestCode, resultCode, data);
    }

    private void bindButtons() {
        final View cameraButton = container.findViewById(Id.h_dialog_meme_topbar_add_from_camera);
        final View galleryButton = container.findViewById(Id.h_dialog_meme_topbar_add_from_gallery);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate(cameraPicker);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate(galleryPicker);
            }
        });
        // The buttons are made clickable and faded in to full opacity once their listeners are
        // set.
        cameraButton.setClickable(true);
        galleryButton.setClickable(true);
        cameraButton.animate().alpha(1f).start();
        galleryButton.animate().alpha(1f).start();
    }

    private void activate(PhotoPicker picker) {
        // A second tap during a pick is ignored until onUriPicked or onCancelled clears
        // activePicker.
        if (activePicker == null) {
            activePicker = picker;
            activePicker.start();
        }
    }

    @Override
    public void onUriPicked(Uri uri) {
        Meme meme = new Meme(uri);
        fragment.onMemeSelected(meme);

        activePicker = null;
    }

    @Override
    public void onBitmapPicked(Bitmap bitmap) {
    }

    @Override
    public void onCancelled() {
        activePicker = null;
    }
}
