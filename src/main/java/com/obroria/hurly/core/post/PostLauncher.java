/*
 * Adds an expandable new-post button to an activity and starts the matching composer for each
 * choice. The main button toggles all five options together. Picking one hides them and shows a
 * meme picker dialog, starts the text or URL composer, or adds a fragment with no view that runs a
 * camera or gallery picker and then starts the image composer. An optional tag travels through
 * arguments and extras to every composer. Composers are started with REQUEST_NEW_POST so the
 * hosting activity can take the new post from the result.
 */
package com.obroria.hurly.core.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.post.meme.MemePickerDialogFragment;
import com.obroria.hurly.core.util.photo.CameraPicker;
import com.obroria.hurly.core.util.photo.GalleryPicker;
import com.obroria.hurly.core.util.photo.PhotoPicker;
import com.obroria.hurly.core.util.photo.PhotoPickerListener;

public class PostLauncher {
    public static final int REQUEST_NEW_POST = 23545;

    /**
     * Static, so it is shared across the process. When set, NewPostActivity hands it each post
     * request body before sending.
     */
    public static JsonResultListener resultListener;

    public static void launch(final Activity activity, int fabId, final String tag) {
        // The view with fabId must be a ViewGroup, because the inflated menu is added into it.
        ViewGroup fab = (ViewGroup) activity.findViewById(fabId);
        View menu = LayoutInflater.from(activity).inflate(Layout2.h_new_post_floating_action_button, fab, false);
        fab.addView(menu);

        final View[] options = {
                menu.findViewById(Id.h_new_post_fab_meme),
                menu.findViewById(Id.h_new_post_fab_text),
                menu.findViewById(Id.h_new_post_fab_url),
                menu.findViewById(Id.h_new_post_fab_camera),
                menu.findViewById(Id.h_new_post_fab_gallery)};

        menu.findViewById(Id.h_new_post_floating_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first option's visibility stands for the whole group. A tap shows all
                // options when it is hidden and hides all of them otherwise.
                boolean show = options[0].getVisibility() != View.VISIBLE;
                for (View option : options) {
                    option.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (View option : options) {
                    option.setVisibility(View.GONE);
                }
                int id = v.getId();
                if (id == Id.h_new_post_fab_meme) {
                    MemePickerDialogFragment picker = new MemePickerDialogFragment();
                    picker.setArguments(tagArguments(tag));
                    picker.show(((FragmentActivity) activity).getSupportFragmentManager(), "h_meme_picker");
                } else if (id == Id.h_new_post_fab_text) {
                    start(activity, new Intent(activity, NewPostTextActivity.class), tag);
                } else if (id == Id.h_new_post_fab_url) {
                    start(activity, new Intent(activity, NewPostUrlActivity.class), tag);
                } else {
                    // Any id other than meme, text or URL is a photo option, and the camera id
                    // chooses the camera picker over the gallery one. Both this path and the meme
                    // path require the activity to be a FragmentActivity.
                    PickerFragment picker = new PickerFragment();
                    Bundle args = tagArguments(tag);
                    args.putBoolean("camera", id == Id.h_new_post_fab_camera);
                    picker.setArguments(args);
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(picker, "h_photo_picker").commit();
                }
            }
        };
        for (View option : options) {
            option.setOnClickListener(listener);
        }
    }

    static Bundle tagArguments(String tag) {
        Bundle args = new Bundle();
        if (tag != null) {
            args.putString("tag", tag);
        }
        return args;
    }

    static void start(Activity activity, Intent intent, String tag) {
        if (tag != null) {
            intent.putExtra("tag", tag);
        }
        activity.startActivityForResult(intent, REQUEST_NEW_POST);
    }

    public static class PickerFragment extends Fragment implements PhotoPickerListener {
        PhotoPicker picker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Picking starts only on first creation. After recreation the picker is rebuilt just
            // to receive the pending result.
            picker = getArguments().getBoolean("camera") ? new CameraPicker(this, this) : new GalleryPicker(this, this);
            if (savedInstanceState == null) {
                picker.start();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarded so the picker, which launched the camera or gallery from this fragment,
            // receives its result.
            picker.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onUriPicked(Uri uri) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, NewPostImageActivity.class);
            intent.putExtra("image_uri", uri);
            // The image composer is started from the host activity, so its result reaches the
            // activity and not this fragment.
            start(activity, intent, getArguments().getString("tag"));
            remove();
        }

        @Override
        public void onBitmapPicked(Bitmap bitmap) {
        }

        @Override
        public void onCancelled() {
            remove();
        }

        private void remove() {
            if (isAdded()) {
                // isAdded skips a fragment that is no longer attached. commitAllowingStateLoss
                // lets the removal go through even after the activity has saved its state.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
