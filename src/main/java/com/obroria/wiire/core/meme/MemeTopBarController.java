/*
 * Runs the picker's top bar. The camera and gallery buttons start a photo fetcher, whose uri
 * result becomes a new local-image meme in the picker, and the send button hands the selection
 * back. Whether each button can be tapped and how it fades depend on whether the picker has a
 * selection, and both are set again on each refresh. Activity results reach the fetchers only
 * through dispatchActivityResult.
 */
package com.obroria.wiire.core.meme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.util.bitmap.CameraPhotoFetcher;
import com.obroria.wiire.core.util.bitmap.GalleryPhotoFetcher;
import com.obroria.wiire.core.util.bitmap.PhotoCallback;
import com.obroria.wiire.core.util.bitmap.PhotoFetcher;

public class MemeTopBarController implements PhotoCallback {

    public MemeTopBarController(MemePickerDialog picker, ViewGroup topBarContainer) {
        this.picker = picker;
        this.topBarContainer = topBarContainer;
        // Both fetchers report back to this object through the PhotoCallback methods.
        this.gallerySource = new GalleryPhotoFetcher(picker, this);
        this.cameraSource = new CameraPhotoFetcher(picker, this);

        setupButtons();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to both fetchers, which decide for themselves whether to act on it.
        gallerySource.onActivityResult(requestCode, resultCode, data);
        cameraSource.onActivityResult(requestCode, resultCode, data);
    }

    private void setupButtons() {
        // The bar is inflated only into an empty container, so later calls from refresh bind the
        // same views again instead of adding copies.
        if (topBarContainer.getChildCount() == 0) {
            LayoutInflater inflater = LayoutInflater.from(picker.getActivity());
            View topBar = inflater.inflate(LayoutIds.w_chat_addon_dialog_meme_topbar, topBarContainer, false);
            topBarContainer.addView(topBar);
        }

        final View cameraButton = topBarContainer.findViewById(ResourceIds2.w_chat_addon_dialog_meme_topbar_add_from_camera);
        final View galleryButton = topBarContainer.findViewById(ResourceIds2.w_chat_addon_dialog_meme_topbar_add_from_gallery);
        final View sendButton = topBarContainer.findViewById(ResourceIds2.w_chat_addon_dialog_meme_topbar_send);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateSource(cameraSource);
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateSource(gallerySource);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.sendSelection();
            }
        });

        // With nothing selected, camera and gallery are shown and clickable and send is hidden;
        // with a selection it is the reverse. setOnClickListener makes a view clickable, so these
        // setClickable calls must come after the listeners, or hidden buttons would still take
        // taps.
        boolean empty = picker.isSelectionEmpty();
        cameraButton.setClickable(empty);
        galleryButton.setClickable(empty);
        sendButton.setClickable(!empty);

        // Each animator runs from the button's current alpha to the target, so a state change
        // fades instead of jumping.
        ObjectAnimator.ofFloat(cameraButton, "alpha", empty ? 1f : 0).start();
        ObjectAnimator.ofFloat(galleryButton, "alpha", empty ? 1f : 0).start();
        ObjectAnimator.ofFloat(sendButton, "alpha", !empty ? 1f : 0).start();
    }

    // only one photo source may run at a time
    private void activateSource(PhotoFetcher source) {
        // Taps made while a fetch is running are ignored until onUri or onFailure clears
        // activeSource.
        if (activeSource == null) {
            activeSource = source;
            activeSource.start();
        }
    }

    public void refresh() {
        setupButtons();
    }

    @Override
    public void onBitmap(Bitmap bitmap) {

    }

    @Override
    public void onUri(Uri uri) {
        // The fetched photo becomes a meme that holds only its uri, which MemeChatAddon later
        // attaches as a file.
        picker.onMemeSelected(new Meme(uri));
        activeSource = null;
    }

    @Override
    public void onFailure() {
        activeSource = null;
    }

    PhotoFetcher gallerySource;
    PhotoFetcher cameraSource;
    private PhotoFetcher activeSource;
    private ViewGroup topBarContainer;
    MemePickerDialog picker;
}
