/*
 * Blur overlay with camera and gallery buttons. A tap creates a source action, configures it with
 * this fragment, the target album's key and this fragment as listener, keeps it as pending and
 * launches its picker. The picker result reaches that action through onActivityResult, and its
 * upload result arrives in onResult, which passes it to the host's PhotoManager and closes the
 * panel. The panel container fades in and out over 300 ms, and each duration is returned to the
 * BlurFragment base.
 */
package com.obroria.jelly.photos.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.photos.PhotoManagerHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.AlbumHelper;
import com.obroria.jelly.util.blur.BlurFragment;

import org.json.JSONObject;

public class ChoosePhotoSourceDialog extends BlurFragment implements UploadCallback {

    private PhotoSourceAction pendingAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_photo_source, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container starts transparent so that showPanel can fade it in.
        view.findViewById(R.id.panel_container).setAlpha(0f);
        view.findViewById(R.id.choose_photo_source_camera_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new CameraSourceAction());
            }
        });
        view.findViewById(R.id.choose_photo_source_gallery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new GallerySourceAction());
            }
        });
    }

    final void start(PhotoSourceAction action) {
        // The target album comes from the "albumId" argument and is 0 when there are no arguments
        // or that key is missing.
        int albumId = getArguments() != null ? getArguments().getInt("albumId") : 0;
        action.setActivity(getActivity());
        // With the fragment set, the picker is launched through this fragment, so its result comes
        // back to this fragment's onActivityResult.
        action.setFragment(this);
        action.setOutputName(AlbumHelper.getAlbumKey(albumId));
        action.setListener(this);
        // Only the latest action is kept; each action ignores results whose request code isn't its
        // own.
        pendingAction = action;
        action.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingAction != null) {
            pendingAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(JSONObject json, Exception exception) {
        if (getActivity() instanceof PhotoManagerHost) {
            ((PhotoManagerHost) getActivity()).getPhotoManager().onResult(json, exception);
        }
        closePanel();
    }

    @Override
    protected int hidePanel() {
        // Without a view there is nothing to fade, so a delay of 0 is reported.
        if (getView() == null) {
            return 0;
        }
        getView().findViewById(R.id.panel_container).animate().alpha(0f).setDuration(300);
        return 300;
    }

    @Override
    protected int getShowDelay() {
        // A zero delay starts the fade-in at once.
        return 0;
    }

    @Override
    protected int showPanel() {
        getView().findViewById(R.id.panel_container).animate().alpha(1f).setDuration(300);
        return 300;
    }
}
