/*
 * Opens the system picker for any image type and hands a successful, non-null result URI to
 * PhotoPicker. Picked images are not temporary, so PickerCallback never deletes them.
 */
package com.obroria.hurly.core.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;

public class GalleryPicker extends PhotoPicker
{
    public GalleryPicker(Fragment fragment, PhotoPickerListener listener)
    {
        super(fragment, listener);
    }

    @Override
    protected Intent createIntent()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    @Override
    protected boolean isTemporary()
    {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != getRequestCode())
        {
            return;
        }

        if (resultCode == Activity.RESULT_OK)
        {
            Uri picked = data.getData();
            // An OK result without a URI does nothing, not even a cancellation notice.
            if (picked != null)
            {
                handleUri(picked);
            }
        }
        else
        {
            notifyCancelled();
        }
    }

    @Override
    protected int defaultRequestCode()
    {
        return 1889;
    }
}
