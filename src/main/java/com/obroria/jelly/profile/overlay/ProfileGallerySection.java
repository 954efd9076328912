/*
 * Builds a horizontally paged strip of the profile user's pictures, in this order: regular
 * pictures, then Facebook picture URLs wrapped as FacebookPhoto, then private pictures. bindView
 * wires the pager to a PictureViewPagerAdapter scaled so about three pages share the screen width.
 * It adds a bottom gradient to each page as it is created, and on a tap it opens a photo viewer
 * after a bounce animation. saveState records the current page index and restoreState reads it
 * back into startIndex, which the next bindView applies, so restoring must happen before binding
 * for the position to carry over.
 */
package com.obroria.jelly.profile.overlay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.PageClickListener;
import com.obroria.jelly.profile.PageCreatedListener;
import com.obroria.jelly.profile.PictureViewPagerAdapter;
import com.obroria.jelly.user.facebook.FacebookPhoto;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.views.AspectRatioLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery Section of profile panel
 * Allow horizontal scrolling between photos
 */
public class ProfileGallerySection extends ProfileSection {
    private ViewPager pager;
    /**
     * Page to show on bind; set from the pager on save and from the bundle on restore, defaulting
     * to 0.
     */
    private int startIndex;
    Activity activity;

    public ProfileGallerySection(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_gallery_scroller;
    }

    @Override
    public void bindView(View view) {
        float screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        ViewPager pager = this.pager = (ViewPager) view.findViewById(R.id.view_profile_gallery_scroller_pager);
        View leftIcon = view.findViewById(R.id.view_profile_gallery_scroller_left_ico);
        View rightIcon = view.findViewById(R.id.view_profile_gallery_scroller_right_ico);

        int margin = activity.getResources().getDimensionPixelSize(R.dimen.view_profile_gallery_scroller_margin);
        pager.setPageMargin(margin);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        // The order of the three groups matters, because a tapped position indexes into this
        // combined list.
        ArrayList auxCollection = new ArrayList<>(user.getNormalPictures());
        List<String> facebookCollection = user.getFacebookPictures();
        for (String pictureUrl : facebookCollection) {
            auxCollection.add(new FacebookPhoto(user.getId(), pictureUrl, null));
        }
        auxCollection.addAll(user.getPrivatePictures());

        PictureViewPagerAdapter adapter = new PictureViewPagerAdapter(activity, auxCollection, new PageClickListener() {
            @Override
            public void onPageClick(View view, final int position) {
                // The viewer opens only after the bounce duration, so the press animation finishes
                // first.
                int duration = ViewScaleUtils.bounce(view, 0.9f);

                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A temporary panel gets this section's inherited user and enabled state,
                        // opens the viewer, and is then released.
                        ProfileMainPanel fragment = new ProfileMainPanel(activity, null, null, false);

                        fragment.setUser(user);
                        fragment.setEnabled(isEnabled());
                        // The viewer index is the profile picture count plus the tapped position;
                        // for example, with 2 profile pictures, tapping position 1 opens index 3.
                        fragment.openPhotoViewer(1, true, user.getProfilePictures().size() + position);
                        fragment.release();
                    }
                }, duration);
            }
        });

        adapter.setMinimumCount(3);
        adapter.setLoading(true);
        // Each page is a third of the screen width minus half the page margin as a fraction of
        // that width; for example, width 1080 and margin 30 give 1/3 - 15/1080 ≈ 0.319.
        adapter.setImageScale(1f / 3f - margin * 0.5f / (float) screenWidth);
        adapter.setPageLayoutParams(layoutParams);
        adapter.setTagDrawable(R.drawable.selfietag_small);
        adapter.setPageCreatedListener(new PageCreatedListener() {
            @Override
            public void onPageCreated(FrameLayout container, int position) {
                AspectRatioLinearLayout gradient = new AspectRatioLinearLayout(activity, 3);
                Drawable gradientDrawable = activity.getResources().getDrawable(R.drawable.gradient_over_pictures);
                // setBackground exists only from API 16, so older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    gradient.setBackground(gradientDrawable);
                else
                    gradient.setBackgroundDrawable(gradientDrawable);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                container.addView(gradient, params);
            }
        });

        pager.setAdapter(adapter);
        pager.setCurrentItem(startIndex);

        // With about three pages across the screen, three or fewer pictures need no scrolling, so
        // both arrows are hidden.
        if (auxCollection.size() < 4) {
            leftIcon.setVisibility(View.INVISIBLE);
            rightIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // pager stays null until bindView runs, so nothing is saved before binding.
        if (pager != null) {
            startIndex = pager.getCurrentItem();
            outState.putInt("gallery_scroller_start_index", startIndex);
        }
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        // A missing bundle or key resets the pager to the first page.
        startIndex = state != null ? state.getInt("gallery_scroller_start_index", 0) : 0;
    }
}
