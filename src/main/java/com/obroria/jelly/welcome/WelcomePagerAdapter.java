/*
 * Supplies the welcome pager's fragments: one TutorialFragment per tutorialLayouts entry, each
 * given its position as "index", then a single WelcomeFragment. With three layouts, positions 0 to
 * 2 are tutorials and 3 is the welcome page.
 */
package com.obroria.jelly.welcome;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obroria.jelly.plus.R;
import com.viewpagerindicator.IconPagerAdapter;

public class WelcomePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    public WelcomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == TutorialFragment.tutorialLayouts.length) {
            return new WelcomeFragment();
        } else {
            Fragment fragment = new TutorialFragment();
            Bundle b = new Bundle();
            b.putInt("index", position);
            fragment.setArguments(b);
            return fragment;
        }
    }

    @Override
    public int getIconResId(int index) {
        // Every page uses the same indicator icon selector.
        return R.drawable.view_pager_indicator_selector;
    }

    @Override
    public int getCount() {
        return TutorialFragment.tutorialLayouts.length + 1;
    }
}
