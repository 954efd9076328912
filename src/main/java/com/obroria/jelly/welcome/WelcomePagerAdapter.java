package com.obroria.jelly.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.pageindicator.IconPagerAdapter;

public class WelcomePagerAdapter extends r implements IconPagerAdapter {
    public WelcomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment a(int position) {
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
        return R.drawable.view_pager_indicator_selector;
    }

    @Override
    public int b() {
        return TutorialFragment.tutorialLayouts.length + 1;
    }
}
