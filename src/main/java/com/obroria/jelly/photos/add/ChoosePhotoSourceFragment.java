/*
 * Full-screen camera and gallery chooser that always uploads into album 0. Picker results are
 * routed to the pending action, and the upload result is handled here. The returned picture is
 * added to album 0 of the current user and a status check follows. On any error the host's loading
 * dialog is hidden and an alert panel shows the exception's message.
 */
package com.obroria.jelly.photos.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.AlbumHelper;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.util.fragments.AlertFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePhotoSourceFragment extends Fragment implements UploadCallback {

    private PhotoSourceAction pendingAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_photo_source, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        action.setActivity(getActivity());
        action.setFragment(this);
        // The album is fixed at 0; no arguments are read.
        action.setOutputName(AlbumHelper.getAlbumKey(0));
        action.setListener(this);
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
        // A result arriving after the fragment is detached is dropped, and nothing is added.
        if (getActivity() == null) {
            return;
        }
        // A JSON parse failure is turned into the error, so a malformed reply shows the same alert
        // as a failed upload.
        if (exception == null && json != null) {
            try {
                AlbumHelper.addPicture(json, User.getInstance(), 0);
            } catch (JSONException e) {
                exception = e;
            }
        }
        // With no exception and no JSON, nothing is added and the status check still runs.
        if (exception == null) {
            new UserStatusChecker(getActivity()).checkStatus(false);
        } else {
            // The loading dialog is hidden only on this error path.
            if (getActivity() instanceof LoadingHost) {
                ((LoadingHost) getActivity()).getLoadingController().hide();
            }
            // Without a PanelHost the error is dropped after the loading dialog is hidden.
            if (getActivity() instanceof PanelHost) {
                AlertFragment alert = new AlertFragment();
                Bundle args = new Bundle();
                args.putInt("title_id", R.string.exception_image_title);
                args.putString("body", exception.getMessage());
                alert.setArguments(args);
                ((PanelHost) getActivity()).getPanelManager().showPanel(alert);
            }
        }
    }
}
