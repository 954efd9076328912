/*
 * Lists a user's pictures in up to four sections, in the order profile, public, Facebook and
 * private. Each section has a header row followed by rows of three photos. computePositions runs
 * once in the constructor and turns the list sizes into row counts and header positions, with -1
 * for an empty section. getCount, getItemViewType and getView use these values to map a list
 * position to a section and photo index. Tapping a photo bounces it, then opens a GalleryFragment
 * on that section's list at the tapped index.
 */
package com.obroria.jelly.photos;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.SelfieTagBinder;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserPicture;
import com.obroria.jelly.user.facebook.FacebookPhoto;
import com.obroria.jelly.user.facebook.FacebookPhotoLoader;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.TextShadowUtils;
import com.obroria.jelly.util.fragments.GalleryFragment;

import java.util.ArrayList;

/**
 * An adapter to populate photos on the view page of the user's profile pic.
 */
public class PhotoListAdapter extends BaseAdapter {
    Context context;
    private User user;
    /**
     * Each row count is the number of three-photo rows in its section; 0 means the section is
     * absent.
     */
    private int profileRowCount;
    private int publicRowCount;
    private int privateRowCount;
    private int facebookRowCount;
    /**
     * Each header position is the list index of that section's header, or -1 when the section has
     * no photos.
     */
    private int profileHeaderPos;
    private int publicHeaderPos;
    private int privateHeaderPos;
    private int facebookHeaderPos;
    /**
     * Holds the user's Facebook urls wrapped as FacebookPhoto objects, filled once by
     * computePositions.
     */
    private ArrayList<FacebookPhoto> facebookPhotos =
            new ArrayList<FacebookPhoto>();
    private FacebookPhotoLoader imageLoader = new FacebookPhotoLoader();

    public PhotoListAdapter(Context context, User u) {
        this.context = context;
        this.user = u;
        // Counts and positions are computed only here, so they reflect the user's picture lists at
        // construction.
        computePositions();
    }

    /**
     * Rows round up to groups of three: (n + 2) / 3, so 7 gives 3, 6 gives 2 and 0 gives 0. A
     * header sits after all earlier non-empty sections, each counting one header row plus its
     * rows. Example with 4 profile, 0 public, 5 Facebook and 1 private: profile header 0 (rows
     * 1–2), public -1, Facebook header 3 (rows 4–5), private header 6 (row 7).
     */
    private void computePositions() {

        //Row count
        profileRowCount = (user.getProfilePictures().size() + 2) / 3;
        //Header position
        profileHeaderPos =
                profileRowCount > 0 ? 0 : -1;

        // Public photos follow the profile section and skip it entirely when it is empty.
        publicRowCount = (user.getNormalPictures().size() + 2) / 3;
        //Header position, if no profile pictures, prev pos + 0 = 0
        publicHeaderPos = publicRowCount > 0 ?
                (profileRowCount > 0 ? 1 : 0) + profileRowCount : -1;

        //Facebook row count
        facebookRowCount = (user.getFacebookPictures().size() + 2) / 3;
        //Facebook album position, if no profile pictures, prev pos + 0 = 0
        facebookHeaderPos = facebookRowCount > 0 ?
                (profileRowCount > 0 ? 1 : 0) + profileRowCount +
                (publicRowCount > 0 ? 1 : 0) + publicRowCount
                : -1;

        //Populate list of facebook photos
        for (String url : user.getFacebookPictures()) {
            // Each url is wrapped with the user's id so the gallery and the loader can use it.
            facebookPhotos.add(new FacebookPhoto(user.getId(), url,
                    null));
        }

        //Row count
        privateRowCount = (user.getPrivatePictures().size() + 2) / 3;
        //Private album position, if no profile pictures, prev pos + 0 = 0
        privateHeaderPos = privateRowCount > 0 ?
                (profileRowCount > 0 ? 1 : 0) + profileRowCount +
                (publicRowCount > 0 ? 1 : 0) + publicRowCount +
                (facebookRowCount > 0 ? 1 : 0) + facebookRowCount
                : -1;

    }

    @Override
    public int getCount() {
        // Each non-empty section adds its rows plus one header; in the example above this gives 3
        // + 0 + 3 + 2 = 8.
        return (profileRowCount + (profileRowCount > 0 ? 1 : 0)) +
               (publicRowCount + (publicRowCount > 0 ? 1 : 0)) +
               (facebookRowCount + (facebookRowCount > 0 ? 1 : 0)) +
               (privateRowCount + (privateRowCount > 0 ? 1 : 0));
    }

    @Override
    public Object getItem(int position) {
        // Rows have no backing item objects; getView works from positions alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Every value from getItemViewType (only 0 or 1) must be lower than this count.
        return 20;
    }

    /**
     * Splitting the types means ListView only passes in a convertView of the matching layout,
     * because getView inflates only when convertView is null.
     */
    @Override
    public int getItemViewType(int position) {
        //0 for section header rows, 1 for photo rows
        return (position == profileHeaderPos ||
                position == publicHeaderPos ||
                position == privateHeaderPos ||
                position == facebookHeaderPos) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A header position gets the header layout and every other position gets a three-photo
            // row.
            convertView = inflater
                    .inflate(position == profileHeaderPos ||
                             position == publicHeaderPos ||
                             position == privateHeaderPos ||
                             position == facebookHeaderPos ?
                             R.layout.photo_section_header :
                             R.layout.photo_row_3, parent, false);
        }

        if (position == profileHeaderPos ||
            position == publicHeaderPos ||
            position == privateHeaderPos ||
            position == facebookHeaderPos) {
            TextView title = (TextView) convertView
                    .findViewById(R.id.photo_section_header_title);
            // The title comes from whichever header position matches.
            int text = 0;
            if (position == profileHeaderPos) {
                text = R.string.album_profile;
            } else if (position == publicHeaderPos) {
                text = R.string.album_public;
            } else if (position == privateHeaderPos) {
                text = R.string.album_private;
            } else if (position == facebookHeaderPos) {
                text = R.string.album_facebook;
            }

            title.setText(text);
            TextShadowUtils.applyScaledShadow(title, 1);

        } else {
            // A section's rows run from headerPos + 1 to headerPos + rowCount. The checks follow
            // the section order, and an empty section's bound is -1, so it never matches. Example
            // from above: position 5 fails 0 + 2 and -1, then matches Facebook at 3 + 2, giving
            // indices (5 - 1 - 3) * 3 = 3, 4 and 5.
            if (position <= profileHeaderPos + profileRowCount) {
                bindPhoto(convertView.findViewById(R.id.photo_1),
                        user.getProfilePictures(),
                        (position - 1 - profileHeaderPos) * 3);
                bindPhoto(convertView.findViewById(R.id.photo_2),
                        user.getProfilePictures(),
                        (position - 1 - profileHeaderPos) * 3 + 1);
                bindPhoto(convertView.findViewById(R.id.photo_3),
                        user.getProfilePictures(),
                        (position - 1 - profileHeaderPos) * 3 + 2);

            } else if (position <= publicHeaderPos + publicRowCount) {
                bindPhoto(convertView.findViewById(R.id.photo_1),
                        user.getNormalPictures(),
                        (position - 1 - publicHeaderPos) * 3);
                bindPhoto(convertView.findViewById(R.id.photo_2),
                        user.getNormalPictures(),
                        (position - 1 - publicHeaderPos) * 3 + 1);
                bindPhoto(convertView.findViewById(R.id.photo_3),
                        user.getNormalPictures(),
                        (position - 1 - publicHeaderPos) * 3 + 2);

            } else if (position <= facebookHeaderPos + facebookRowCount) {
                // The Facebook section binds the wrapped list; the other sections bind the User's
                // lists directly.
                bindPhoto(convertView.findViewById(R.id.photo_1),
                        facebookPhotos,
                        (position - 1 - facebookHeaderPos) * 3);
                bindPhoto(convertView.findViewById(R.id.photo_2),
                        facebookPhotos,
                        (position - 1 - facebookHeaderPos) * 3 + 1);
                bindPhoto(convertView.findViewById(R.id.photo_3),
                        facebookPhotos,
                        (position - 1 - facebookHeaderPos) * 3 + 2);

            } else if (position <= privateHeaderPos + privateRowCount) {
                bindPhoto(convertView.findViewById(R.id.photo_1),
                        user.getPrivatePictures(),
                        (position - 1 - privateHeaderPos) * 3);
                bindPhoto(convertView.findViewById(R.id.photo_2),
                        user.getPrivatePictures(),
                        (position - 1 - privateHeaderPos) * 3 + 1);
                bindPhoto(convertView.findViewById(R.id.photo_3),
                        user.getPrivatePictures(),
                        (position - 1 - privateHeaderPos) * 3 + 2);
            }
        }
        return convertView;
    }


    private void bindPhoto(View layout,
                           final ArrayList list, final int position) {
        if (layout != null) {
            // Indices past the end of the list hide the cell, which happens in a section's partial
            // last row.
            if (position < list.size()) {
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery opens on the main handler after the duration that bounce
                        // returns.
                        int duration = ViewScaleUtils.bounce(v, 0.9f);
                        AppServices.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Fragment fragment = new GalleryFragment();
                                Bundle arguments = new Bundle();
                                // The whole section list goes to the gallery, which starts at the
                                // tapped index.
                                arguments.putParcelableArrayList("images",
                                        list);
                                arguments.putInt("current_image", position);
                                fragment.setArguments(arguments);

                                ((NavigationHost) context).getNavigator()
                                        .showFragment(fragment, true);
                            }
                        }, duration);
                    }
                });

                ViewGroup photoView = (ViewGroup) layout.findViewById(
                        R.id.photo_imageview);
                final ImageView imageview =
                        (ImageView) photoView.findViewById(
                        R.id.image_view_w_tag_imageview);

                //Clear the image view before loading
                imageview.setImageDrawable(null);
                // The item's type decides how it is drawn.
                Object photo = list.get(position);

                DisplayMetrics dm = layout.getContext().getResources()
                        .getDisplayMetrics();
                // Facebook photos load as squares one third of the screen wide.
                int width = dm.widthPixels / 3;

                // UserPicture items go through SelfieTagBinder and FacebookPhoto items through the
                // loader; an item of any other type leaves the cleared image view empty.
                if (photo instanceof UserPicture) {
                    SelfieTagBinder binder = new SelfieTagBinder();
                    binder.bind(photoView, (UserPicture) photo, null);
                    binder.setSelfieTagImage();

                } else if (photo instanceof FacebookPhoto) {
                    imageLoader.load(photoView, user.getId(),
                            ((FacebookPhoto) photo).photoId,
                            null,
                            width, width, true);

                }

            } else {
                // INVISIBLE keeps the slot's space in the partial row.
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
