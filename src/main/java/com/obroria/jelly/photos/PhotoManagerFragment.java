/*
 * Hosts a ViewPager of album tabs with a title indicator and keeps the PhotoManager's selected
 * album in step with the visible page. The tab order puts Facebook before private, so page index
 * and album id differ for pages 2 and 3 whenever the Facebook tab is present. onPageSelected maps
 * page to album, and onResume maps the stored album back to a page.
 */
package com.obroria.jelly.photos;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.viewpagerindicator.TitlePageIndicator;

public class PhotoManagerFragment extends Fragment {

    PhotoManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_manager, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof PhotoManagerActivity) {
            manager = ((PhotoManagerActivity) getActivity()).getPhotoManager();
        }

        Session session = Session.getActiveSession();
        // The Facebook tab appears when a Facebook session is open or the user already has
        // Facebook pictures.
        boolean hasFacebookTab = (session != null && session.isOpened()) || User.getInstance().getFacebookPictures().size() > 0;

        PhotoSection[] sections = hasFacebookTab ? new PhotoSection[] {
                new AlbumTab(R.string.album_profile, 0),
                new AlbumTab(R.string.album_public, 1),
                new AlbumTab(R.string.album_facebook, 3),
                new AlbumTab(R.string.album_private, 2)
        } : new PhotoSection[] {
                new AlbumTab(R.string.album_profile, 0),
                new AlbumTab(R.string.album_public, 1),
                new AlbumTab(R.string.album_private, 2)
        };

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getActivity(), getChildFragmentManager(), sections);

        ViewPager pager = (ViewPager)view.findViewById(R.id.photo_manager_pager);
        pager.setAdapter(adapter);

        TitlePageIndicator indicator = (TitlePageIndicator)view.findViewById(R.id.photo_manager_tabpageindicator);
        indicator.setViewPager(pager);

        final boolean finalHasFacebookTab1 = hasFacebookTab;
        final TitlePageIndicator finalIndicator = indicator;

        // In the ViewPagerIndicator library setViewPager makes the indicator the pager's page
        // change listener, and this call replaces it, so each callback is forwarded to the
        // indicator by hand to keep the titles moving.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                finalIndicator.onPageScrolled(i, v, i2);
            }

            @Override
            public void onPageSelected(int i) {
                finalIndicator.onPageSelected(i);

                // with the facebook tab shown, pages 2 and 3 hold albums 3 and 2
                if (manager != null) {
                    if (i == 2 && finalHasFacebookTab1) {
                        manager.selectAlbum(3);
                    } else if (i == 3 && finalHasFacebookTab1) {
                        manager.selectAlbum(2);
                    } else {
                        // Without the Facebook tab, page and album id are equal, e.g. page 2 is
                        // album 2.
                        manager.selectAlbum(i);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                finalIndicator.onPageScrollStateChanged(i);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        int selectedAlbum = manager.getSelectedAlbum();

        ViewPager pager = (ViewPager)getView().findViewById(R.id.photo_manager_pager);

        // More than three pages means the Facebook tab is present; then album 2 shows on page 3
        // and album 3 on page 2, while albums 0 and 1 keep their number as the page.
        if (pager.getAdapter().getCount() > 3) {
            if (selectedAlbum != 3) {
                if (selectedAlbum == 2) {
                    selectedAlbum = 3;
                }
            } else {
                selectedAlbum = 2;
            }
        }

        pager.setCurrentItem(selectedAlbum);
    }
}
