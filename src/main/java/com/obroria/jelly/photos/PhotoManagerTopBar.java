/*
 * Runs the photo manager's top bar: the back button finishes the activity, and the photo count
 * label is refreshed from the manager on each selection change. The constructor registers with the
 * manager and fills the label once, so it is correct before any change arrives.
 */
package com.obroria.jelly.photos;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public class PhotoManagerTopBar implements PhotoManagerListener {

    Activity activity;

    private View rootView;
    private PhotoManager photoManager;

    public PhotoManagerTopBar(Activity activity, View rootView, PhotoManager photoManager) {
        this.activity = activity;
        this.rootView = rootView;
        this.photoManager = photoManager;
        bindBackButton();

        photoManager.addListener(this);

        onSelectionChanged();
    }

    public void bindBackButton() {
        rootView.findViewById(R.id.photo_manager_topbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    @Override
    public void onSelectionChanged() {
        int totalPhotos = photoManager.getPictureCount();

        TextView textView = (TextView)rootView.findViewById(R.id.photo_manager_topbar_album_num_photos);
        // Exactly one photo uses its own string; any other count, 0 included, goes through the
        // formatted string.
        if (totalPhotos == 1) {
            textView.setText(activity.getString(R.string.photo_manager_one_photo));
        } else {
            textView.setText(activity.getString(R.string.photo_manager_num_photos, totalPhotos));
        }
    }

    @Override
    public void onSelectionCleared() {
    }
}
