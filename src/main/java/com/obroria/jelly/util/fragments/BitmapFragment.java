/*
 * Base fragment that recycles a weakly held bitmap and drops its reference each time the view is
 * created, and again on destroy and detach. Subclasses that call super.onViewCreated get this
 * cleanup first.
 */
package com.obroria.jelly.util.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import java.lang.ref.WeakReference;

public class BitmapFragment extends Fragment {

    private WeakReference<Bitmap> bitmapRef;

    public BitmapFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearBitmap();
    }

    /**
     * Can be called repeatedly: after the first call the reference is null and later calls do
     * nothing, and recycle is skipped when the bitmap was already collected.
     */
    private void clearBitmap() {
        if (bitmapRef != null) {
            if (bitmapRef.get() != null) {
                bitmapRef.get().recycle();
            }
            bitmapRef.clear();
            bitmapRef = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBitmap();
    }

    @Override
    public void onDetach() {
        clearBitmap();
        super.onDetach();
    }

}
