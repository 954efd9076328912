/*
 * Displays the pictures from the "images" argument in a full-image pager with a slide-out page
 * transition, opening at the "current_image" index and keeping the shown page across recreation.
 * While the view exists, the top bar is set to buttons only and the support action bar is hidden;
 * onDestroyView shows the action bar again. Because it extends BitmapFragment, its onViewCreated
 * first clears any held bitmap.
 */
package com.obroria.jelly.util.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.PictureViewPagerAdapter;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.user.AbstractPicture;
import com.obroria.jelly.util.pager.SlideOutTransformer;

import java.util.ArrayList;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class GalleryFragment extends BitmapFragment {

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.ButtonsOnly);
        }

        // Requires arguments with an "images" list; entries that are not AbstractPicture are
        // skipped, which shifts the positions of later pictures relative to the argument list.
        ArrayList<Parcelable> pictureList = getArguments().getParcelableArrayList("images");
        ArrayList<AbstractPicture> images = new ArrayList<AbstractPicture>();

        for (Parcelable obj : pictureList) {
            if (obj instanceof AbstractPicture) {
                images.add((AbstractPicture) obj);
            }
        }

        int currentImage = getArguments().getInt("current_image");
        // A page saved on recreation overrides the argument, so a rotation keeps the picture the
        // user had swiped to.
        if (savedInstanceState != null && savedInstanceState.containsKey("current_image")) {
            currentImage = savedInstanceState.getInt("current_image");
        }

        PictureViewPagerAdapter pictureViewPagerAdapter = new PictureViewPagerAdapter(getActivity(), images, null);
        pictureViewPagerAdapter.setFitImage(true);

        viewPager = (ViewPager) view.findViewById(R.id.gallery_view_pager);
        viewPager.setPageTransformer(false, new SlideOutTransformer());

        viewPager.setAdapter(pictureViewPagerAdapter);
        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(currentImage, false);

        // Calls getSupportActionBar without a null check, so the AppCompatActivity must have an
        // action bar; it is hidden here and shown again in onDestroyView.
        if (getActivity() instanceof androidx.appcompat.app.AppCompatActivity) {
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager is only set in onViewCreated, so this expects the view to have been created.
        outState.putInt("current_image", viewPager.getCurrentItem());
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() instanceof androidx.appcompat.app.AppCompatActivity) {
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

}
