/*
 * Shows one album from the PhotoManager as ListView rows of three selectable photo cells, with an
 * "add new" cell right after the last picture. getCount and getItemViewType decide the row
 * layouts, getView inflates or reuses the matching layout and works out the first picture index of
 * the row, and bindPhoto turns each cell into a photo, the add cell or a blank slot. Album 0 has a
 * fixed shape: a one-photo row, two three-photo rows and, while fewer than six pictures exist, a
 * footer row counting the photos left. Selection state is read from and written back to the
 * manager, which also drives isEditMode.
 */
package com.obroria.jelly.photos;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.photos.add.ChoosePhotoSourceDialog;
import com.obroria.jelly.user.SelfieTagBinder;
import com.obroria.jelly.user.UserPicture;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.GalleryFragment;
import com.obroria.jelly.util.views.EditModeChecker;
import com.obroria.jelly.util.views.SelectableRelativeLayout;
import com.obroria.jelly.util.views.SelectionListener;

import java.util.ArrayList;

public class PhotoGridAdapter2 extends BaseAdapter implements EditModeChecker {
    int albumId;
    Context context;
    PhotoManager manager;

    private LayoutInflater inflater;

    public PhotoGridAdapter2(Context context, PhotoManager manager, int albumId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.manager = manager;
        this.albumId = albumId;

    }

    @Override
    public int getCount() {

        int rows = 0;

        // one extra slot for the "add new" cell
        int pictureCount = (manager.getAlbumPictures(albumId) != null ? manager.getAlbumPictures(albumId).size() : 0) + 1;

        // Example for album 0 with 4 pictures: pictureCount is 5, so rows is 3 plus the footer, 4;
        // with 6 pictures pictureCount is 7 and the footer row is dropped.
        if (albumId == 0) {
            // profile album: three photo rows plus a footer row while there is room left
            rows = 3;
            if (pictureCount < 7) {
                rows++;
            }
        } else {
            if (pictureCount > 0) {
                // For other albums this is size / 3 + 1 rows: 5 pictures give 6 cells and 2 rows,
                // while 6 pictures give 7 cells and 3 rows, the last holding only the add cell.
                rows += (pictureCount - 1) / 3 + 1;
            }
        }

        return rows;

    }

    @Override
    public Object getItem(int position) {
        // Returns the first picture of the row, using the same index layout as getView; the
        // profile footer row has no picture and returns the adapter itself.
        Object item = this;

        if (position == 0) {
            item = manager.getAlbumPictures(albumId).get(0);
        } else if (albumId == 0) {
            if (position < 3) {
                // Profile rows 1 and 2 start at pictures 1 and 4, after the single picture in row
                // 0.
                item = manager.getAlbumPictures(albumId).get(1 + (position - 1) * 3);
            }
        } else {
            item = manager.getAlbumPictures(albumId).get(position * 3);
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view always has the layout this row needs, because getItemViewType gives the
        // first profile row, the profile footer and all other rows separate types.
        if (convertView == null) {
            if (position == 0 && albumId == 0) {
                convertView = inflater.inflate(R.layout.selectable_photo_row_1, parent, false);

                ((ImageView) convertView.findViewById(R.id.photo_placeholder)).setImageResource(R.drawable.browse_placeholder);

            } else if (position == 3 && albumId == 0) {
                convertView = inflater.inflate(R.layout.photo_manager_profile_footer, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.selectable_photo_row_3, parent, false);
            }
        }

        if (position == 3 && albumId == 0) {
            TextView textView = (TextView) convertView.findViewById(R.id.photo_manager_profile_footer_photos_left_textview);
            TextView textView2 = (TextView) convertView.findViewById(R.id.photo_manager_profile_footer_photos_left_post_textview);

            // Example: with 5 pictures the footer shows 2 and the plural form of the photos string
            // for 2.
            int photosLeft = 7 - manager.getAlbumPictures(albumId).size();

            textView.setText("" + photosLeft);
            textView2.setText(context.getResources().getQuantityString(R.plurals.photos, photosLeft));

        } else {
            // the profile album's first row holds a single photo
            int startPosition = 0;
            // Example: row 2 starts at 6 in a normal album and at 4 in the profile album; row 0
            // starts at 0 in both.
            if (position != 0) {
                startPosition = position * 3;
                if (albumId == 0) {
                    startPosition -= 2;
                }
            }

            // A cell id missing from the inflated layout gives null from findViewById, and
            // bindPhoto then does nothing.
            bindPhoto(((SelectableRelativeLayout) convertView.findViewById(R.id.photo_1)), startPosition);
            bindPhoto(((SelectableRelativeLayout) convertView.findViewById(R.id.photo_2)), startPosition + 1);
            bindPhoto(((SelectableRelativeLayout) convertView.findViewById(R.id.photo_3)), startPosition + 2);
        }

        return convertView;
    }

    private void bindPhoto(final SelectableRelativeLayout layout, final int index) {
        if (layout != null) {

            final ArrayList<UserPicture> list = manager.getAlbumPictures(albumId);
            boolean[] selections = null;

            // Selections belong to whichever album the manager has selected, so every other album
            // shows its photos unselected.
            if (manager.getSelectedAlbum() == albumId) {
                selections = manager.getSelections();
            }

            final View placeholder = layout.findViewById(R.id.photo_placeholder);
            final View selectedOverlay = layout.findViewById(R.id.selected_overlay);
            final ViewGroup imageContainer = (ViewGroup) layout.findViewById(R.id.photo_imageview);
            final ImageView imageView = (ImageView) imageContainer.findViewById(R.id.image_view_w_tag_imageview);
            final View addNewView = layout.findViewById(R.id.selectable_photo_add_new);

            // Cell kinds by index: a picture below the list size, the add cell at exactly the
            // size, an empty but visible slot beyond it in the profile album, and a hidden slot
            // beyond it in other albums.
            if (index < list.size()) {

                layout.setVisibility(View.VISIBLE);
                addNewView.setVisibility(View.INVISIBLE);
                selectedOverlay.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);

                boolean isSelected = selections != null && selections[index];
                // The listener bound for the index this recycled cell last showed is detached
                // before the selection state is restored and replaced only afterwards, so the
                // restore cannot be reported against the wrong index.
                layout.setListener(null);
                layout.setSelected(isSelected);
                layout.setEditModeInformer(this);
                layout.setListener(new SelectionListener() {
                    @Override
                    public void onSelectionChanged(SelectableRelativeLayout view) {
                        manager.setSelected(index, view.isSelected());
                    }
                });

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gallery gets the whole album list and opens on this picture; the
                        // context must be a NavigationHost or the cast fails.
                        Fragment fragment = new GalleryFragment();
                        Bundle args = new Bundle();
                        args.putParcelableArrayList("images", list);
                        args.putInt("current_image", index);
                        fragment.setArguments(args);
                        ((NavigationHost) context).getNavigator().showFragment(fragment, true);
                    }
                });

                selectedOverlay.setAlpha(isSelected ? 1.0f : 0.0f);

                // Clears any image left from the cell's previous binding before the binder loads
                // the new one.
                imageView.setImageDrawable(null);

                final SelfieTagBinder binder = new SelfieTagBinder();
                // The placeholder stays until the load ends; success and failure both hide it.
                binder.bind(imageContainer, list.get(index), new Callback() {
                    @Override
                    public void onSuccess() {
                        placeholder.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {
                        placeholder.setVisibility(View.INVISIBLE);
                    }
                });

                // The large first profile photo has its tag centred vertically instead of pinned
                // to the bottom; passing 0 to addRule removes the ALIGN_PARENT_BOTTOM rule.
                if (index == 0 && albumId == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageContainer.findViewById(R.id.image_view_w_tag_tag).getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    binder.setTagLayoutParams(params);
                } else {
                    binder.setSelfieTagImage();
                }

            } else if (index == list.size()) {
                layout.setVisibility(View.VISIBLE);
                addNewView.setVisibility(View.VISIBLE);
                selectedOverlay.setVisibility(View.INVISIBLE);
                placeholder.setVisibility(View.INVISIBLE);
                imageContainer.setVisibility(View.INVISIBLE);

                addNewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delay returned by bounce, which scales the cell towards 0.9,
                        // postpones the dialog until the animation has played.
                        AppServices.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Without a PanelHost context a tap only plays the bounce.
                                if (context instanceof PanelHost) {
                                    ChoosePhotoSourceDialog dialog = new ChoosePhotoSourceDialog();
                                    Bundle args = new Bundle();
                                    args.putInt("albumId", albumId);
                                    dialog.setArguments(args);

                                    ((PanelHost) context).getPanelManager().showPanel(dialog);
                                }
                            }
                        }, ViewScaleUtils.bounce(layout, 0.9f));
                    }
                });

                // setOnClickListener from an earlier photo binding made this recycled layout
                // clickable; turning that off leaves the add view as the only tap target.
                layout.setClickable(false);
            } else if (albumId == 0) {
                // The profile album keeps slots past the add cell visible but empty, so its rows
                // keep their shape.
                layout.setVisibility(View.VISIBLE);
                addNewView.setVisibility(View.INVISIBLE);
                selectedOverlay.setVisibility(View.INVISIBLE);
                placeholder.setVisibility(View.INVISIBLE);
                imageContainer.setVisibility(View.INVISIBLE);

                layout.setClickable(false);

                // Cancels a Picasso load still pending from the cell's previous picture so it
                // cannot fill this empty slot later.
                Picasso.with(context).cancelRequest(imageView);
                imageView.setImageDrawable(null);
                selectedOverlay.setAlpha(0.0f);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Type 1 is the first profile row, type 2 the profile footer and 0 every other row.
        int type = 0;

        if (albumId == 0) {
            if (position == 0) {
                type = 1;
            } else if (position == 3) {
                type = 2;
            }
        }

        return type;

    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every type from getItemViewType to lie between 0 and this count minus
        // one, here 0, 1 and 2.
        return 3;
    }

    @Override
    public boolean isEditMode() {
        // Edit mode means at least one flag in the manager's selections is set; with no manager it
        // is always off.
        if (manager != null) {
            for (boolean sel : manager.getSelections()) {
                if (sel) {
                    return true;
                }
            }
        }

        return false;
    }
}
