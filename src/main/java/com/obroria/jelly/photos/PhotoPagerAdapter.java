/*
 * Pager adapter with one page per entry of the given section array: each section supplies the
 * page's fragment and a title resource that is resolved through the stored context.
 */
package com.obroria.jelly.photos;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PhotoPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final PhotoSection[] sections;

    public PhotoPagerAdapter(Context context, FragmentManager fragmentManager, PhotoSection[] sections) {
        super(fragmentManager);
        this.context = context;
        this.sections = sections;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so a
        // section's fragment is not rebuilt on every swipe.
        return sections[position].createFragment();
    }

    @Override
    public int getCount() {
        return sections.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(sections[position].getTitleResId());
    }
}
