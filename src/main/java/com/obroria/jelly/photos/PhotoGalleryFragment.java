/*
 * Shows a user's photos as a list. It inflates the gallery layout, switches the host's top bar to
 * its full state when the host supports one, and gives the list a PhotoListAdapter for the User
 * passed in the arguments.
 */
package com.obroria.jelly.photos;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.user.User;

public class PhotoGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hosts that do not implement TopBarHolder keep their top bar unchanged.
        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.Full);
        }

        // The fragment must be created with an arguments Bundle holding a parcelable User under
        // "user", since getArguments() is dereferenced directly.
        User user = getArguments().getParcelable("user");

        ((ListView) getView().findViewById(R.id.photo_gallery_listview)).setAdapter(new PhotoListAdapter(getActivity(), user));
    }
}
