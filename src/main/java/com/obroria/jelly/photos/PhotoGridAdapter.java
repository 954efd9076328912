/*
 * Shows the PhotoManager's Facebook photo ids as a grid, three cells per list row, with an extra
 * add-new cell just after the last photo. The constructor wires the presenter's uploader to the
 * hosting activity and fragment, and registers the presenter as its change listener. Selection
 * state is read from the presenter only while album 3 is selected, and each toggle is written back
 * through setSelected. isEditMode reports whether any selection is set; cells receive this adapter
 * as their edit-mode informer. Tapping a photo opens a GalleryFragment over all photos at that
 * index, and tapping the add cell refreshes the uploader.
 */
package com.obroria.jelly.photos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.photos.add.facebook.PhotoChangeListener;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.facebook.FacebookPhoto;
import com.obroria.jelly.user.facebook.FacebookPhotoLoader;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.GalleryFragment;
import com.obroria.jelly.util.views.EditModeChecker;
import com.obroria.jelly.util.views.SelectableRelativeLayout;
import com.obroria.jelly.util.views.SelectionListener;

import java.util.ArrayList;

/**
 * An adapter to populate the listview with photos in the form of a grid.
 */
public class PhotoGridAdapter extends BaseAdapter implements EditModeChecker {

    /**
     * One loader serves every cell this adapter binds.
     */
    private FacebookPhotoLoader imageLoader = new FacebookPhotoLoader();
    PhotoManager presenter;
    Context context;
    String userId;
    ArrayList<String> photoUrls;

    public PhotoGridAdapter(Context context, Fragment fragment,
                            PhotoManager presenter, String userId) {

        this.context = context;
        this.presenter = presenter;
        this.userId = userId;

        // The ids are fetched once, here; getCount and bindCell both read this field.
        photoUrls = presenter.getFacebookPhotoIds();

        // The context must be an Activity and the presenter must implement PhotoChangeListener, or
        // these casts throw ClassCastException.
        presenter.uploader.setActivity((Activity) context);
        presenter.uploader.setFragment(fragment);
        presenter.uploader.setListener((PhotoChangeListener) presenter);
    }

    /**
     * One row per three photos, plus one
     * (the cell after the last photo shows the multiupload button)
     */
    @Override
    public int getCount() {
        // Example: 7 photos give 7/3 + 1 = 3 rows, and the last row covers indices 6, 7 and 8: 6
        // is a photo, 7 is the add cell, 8 is hidden. With 6 photos there are still 3 rows, and
        // index 6 becomes the add cell.
        return (photoUrls.size() / 3) + 1;
    }

    @Override
    public Object getItem(int position) {
        return photoUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are; only a null convertView inflates a new three-cell
        // row.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater
                    .inflate(R.layout.selectable_photo_row_3, parent, false);
        }

        // Row r binds photo indices 3r, 3r+1 and 3r+2; for example, row 2 binds 6, 7 and 8.
        bindCell((SelectableRelativeLayout) convertView.findViewById(R.id.photo_1),
                 position * 3);
        bindCell((SelectableRelativeLayout) convertView.findViewById(R.id.photo_2),
                 position * 3 + 1);
        bindCell((SelectableRelativeLayout) convertView.findViewById(R.id.photo_3),
                 position * 3 + 2);
        return convertView;
    }

    /**
     * Binds photo from item to the bitmap image view
     */
    private void bindCell(SelectableRelativeLayout layout,
                          final int position) {

        if (layout != null) {
            boolean[] selections = null;
            // Outside album 3, selections stays null, so every cell is shown as unselected.
            if (presenter.getSelectedAlbum() == 3) {
                selections = presenter.getSelections();
            }

            final View placeholder = layout.findViewById(R.id.photo_placeholder);

            final View selectedOverlay = layout.findViewById(R.id.selected_overlay);
            final ViewGroup photoImageContainer = (ViewGroup) layout
                    .findViewById(R.id.photo_imageview);
            final ImageView imageview =
                    (ImageView) photoImageContainer.findViewById(
                    R.id.image_view_w_tag_imageview);
            final View addNewView = layout.findViewById(
                    R.id.selectable_photo_add_new);

            // There are three cases: an index below size is a photo, an index equal to size is the
            // add cell, and anything larger is hidden.
            if (position < photoUrls.size()) {
                // Each visibility is set explicitly because a recycled cell may last have been an
                // add cell or a hidden cell.
                layout.setVisibility(View.VISIBLE);
                addNewView.setVisibility(View.INVISIBLE);
                selectedOverlay.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.VISIBLE);
                photoImageContainer.setVisibility(View.VISIBLE);

                boolean selected = false;
                if (selections != null) {
                    // The selections array must be at least as long as photoUrls for this lookup.
                    selected = selections[position];
                }

                //Remove the old listener before restoring the selection state
                layout.setListener(null);
                // The old listener captured the index this recycled cell had before, so the new
                // listener is attached only after the restored state is applied.
                layout.setSelected(selected);
                layout.setEditModeInformer(this);
                layout.setListener(new SelectionListener() {
                    @Override
                    public void onSelectionChanged(SelectableRelativeLayout selectableView) {
                        // The selection is stored in the presenter by photo index, not by row.
                        presenter.setSelected(position, selectableView.isSelected());
                    }
                });

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full list is wrapped on every tap so the gallery can page across all
                        // photos, starting at this one.
                        ArrayList<FacebookPhoto> fphotos =
                                new ArrayList<FacebookPhoto>();
                        for (String url : photoUrls) {
                            fphotos.add(new FacebookPhoto(userId, url, null));
                        }

                        Fragment fragment = new GalleryFragment();
                        Bundle arguments = new Bundle();
                        arguments.putParcelableArrayList("images", fphotos);
                        arguments.putInt("current_image", position);
                        fragment.setArguments(arguments);

                        ((NavigationHost) context).getNavigator()
                                .showFragment(fragment, true);
                    }
                });


                // The overlay stays VISIBLE, and alpha alone shows or hides it.
                float alpha = selected ? 1.0f : 0.0f;
                selectedOverlay.setAlpha(alpha);

                //Clear the image view before loading
                imageview.setImageDrawable(null);

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Example: on a 1080 px wide screen, width = 360 and height = (int)(360 / 1.55) =
                // 232.
                int width = dm.widthPixels / 3;
                int height = (int) (width / 1.55f);

                imageLoader.load(photoImageContainer, userId,
                              photoUrls.get(position),
                              new com.squareup.picasso.Callback() {

                                  @Override
                                  public void onSuccess() {
                                      // The placeholder is hidden on both success and error, so it
                                      // never stays over the cell.
                                      placeholder.setVisibility(View.INVISIBLE);
                                  }

                                  @Override
                                  public void onError() {
                                      placeholder.setVisibility(View.INVISIBLE);
                                  }
                              },
                              width, height, true);

            } else if (position == photoUrls.size()) {

                // In the add cell only addNewView is shown; the overlay, placeholder and image are
                // hidden.
                layout.setVisibility(View.VISIBLE);
                addNewView.setVisibility(View.VISIBLE);
                selectedOverlay.setVisibility(View.INVISIBLE);
                placeholder.setVisibility(View.INVISIBLE);
                photoImageContainer.setVisibility(View.INVISIBLE);

                addNewView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The uploader refresh is posted to the main handler after the delay that
                        // bounce returns.
                        int delay = ViewScaleUtils.bounce(layout, 0.9f);
                        AppServices.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.uploader.refresh();
                            }
                        }, delay);
                    }
                });

                // If this cell is rebound as a photo, the setOnClickListener call in the photo
                // branch makes it clickable again.
                layout.setClickable(false);
            } else {
                // INVISIBLE keeps the cell's space, so a partial last row keeps its three-column
                // layout.
                layout.setVisibility(View.INVISIBLE);
            }

        }
    }

    /*
     * EditModeChecker Interface
     */

    /**
     * Method to check if edit mode is on
     *
     * @return boolean with edit mode enability
     */
    @Override
    public boolean isEditMode() {

        // Edit mode is on as soon as any entry is true; for example, selections {false, true} give
        // true. A null presenter, or one with no selections set, gives false.
        if (presenter != null) {
            boolean[] selections = presenter.getSelections();
            for (boolean value : selections) {
                if (value) {
                    return true;
                }
            }
        }
        return false;
    }
}
