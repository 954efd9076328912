/*
 * One pager page listing a single album as rows of photos. It reads the album id from its
 * arguments, takes the PhotoManager from a PhotoManagerHost activity and registers for its
 * changes, then installs the grid adapter. Each selection change redraws the list so the selection
 * overlays follow the manager.
 */
package com.obroria.jelly.photos;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class PhotoPageFragment extends Fragment implements PhotoManagerListener {
    private PhotoManager manager;
    private int albumId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_manager_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bundle.getInt gives 0 when the key is missing, which is the profile album.
        albumId = getArguments().getInt("album_id");
        if (getActivity() instanceof PhotoManagerHost) {
            manager = ((PhotoManagerHost) getActivity()).getPhotoManager();
            manager.addListener(this);
        }

        setupList();

    }

    private void setupList() {
        if (getView() != null) {
            ListView listView = (ListView) getView().findViewById(R.id.photo_manager_listview);

            // Album 3 uses PhotoGridAdapter keyed by the current user's id; every other album uses
            // PhotoGridAdapter2.
            if (albumId == 3) {
                listView.setAdapter(new PhotoGridAdapter(getActivity(), this, manager, User.getInstance().getId()));
            } else {
                listView.setAdapter(new PhotoGridAdapter2(getActivity(), manager, albumId));
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        // Nothing here unregisters the listener, so this can run after the page's view is gone.
        if (getView() != null) {
            ListView listView = (ListView) getView().findViewById(R.id.photo_manager_listview);
            if (listView != null && listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectionCleared() {
    }
}
