package com.obroria.jelly.photos.add;

import android.content.Intent;
import android.net.Uri;

import com.obroria.jelly.plus.R;

public class GallerySourceAction extends PhotoSourceAction {

    @Override
    public String getLabel() {
        return activity.getString(R.string.add_from_gallery);
    }

    @Override
    public int getCount() {
        return R.drawable.w_add_photo_from_gallery;
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    @Override
    protected int getRequestCode() {
        // Differs from the camera's 1890, so results are not mixed up between the two sources.
        return 1891;
    }

    @Override
    protected String getSource() {
        return "gallery";
    }

    @Override
    protected Uri getResultUri(Intent data) {
        // A missing Intent yields null, which the base class reports as an error.
        return data == null ? null : data.getData();
    }
}
