/*
 * Feeds the glance ViewPager from a UserListModel. syncFromFeed copies the users and flags from
 * the model, and getCount and getItem derive the pages from that copy, so notifyDataSetChanged
 * must be called to pick up model changes. The pages are user cards, one settings card at the
 * model's overridden index, and a trailing card. That trailing card is a retry page, a
 * position-based GlanceFragment or a NoMoreUsersFragment.
 */
package com.obroria.jelly.g;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserListModel;
import com.obroria.jelly.util.FragmentUtils;
import com.obroria.jelly.util.fragments.RetryTarget;

import java.util.ArrayList;

public class GlancePagerAdapter extends FragmentStatePagerAdapter {

    private UserListModel feed;

    private ArrayList<User> users;
    private boolean exhausted;
    private int settingsPosition;
    private boolean showGlancePager;
    private boolean showFinalCard;


    public GlancePagerAdapter(UserListModel feed, FragmentManager fm) {
        super(fm);

        this.feed = feed;

        syncFromFeed();
    }


    private void syncFromFeed() {
        // Taken as a copy, so the pages stay consistent with getCount until the next sync.
        users = new ArrayList<User>(feed.getUsers());
        exhausted = feed.isInitialized();
        settingsPosition = feed.getOverriddenIndex();
        showGlancePager = feed.isReachedEnd();
        showFinalCard = feed.hasMoreUsers();
    }


    @Override
    public void notifyDataSetChanged() {
        // Syncing before super means the pager's refresh sees the new count and flags.
        syncFromFeed();

        super.notifyDataSetChanged();
    }


    private boolean hasUsers() {
        return users.size() > 0;
    }


    // -2 makes the pager recreate these pages
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof GlanceFragment && ((GlanceFragment)object).getUser() == null) {
            return -2;
        } else if (object instanceof GlanceSettingsFragment) {
            return -2;
        } else if (object instanceof NoMoreUsersFragment) {
            return -2;
        }

        // The remaining pages, including GlanceFragments that already hold a user, keep their
        // place.
        return super.getItemPosition(object);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // Pages after the settings card shift down by one: with settingsPosition 2, position 4
        // shows user 3.
        int userPosition = position - (settingsPosition < position ? 1 : 0);

        // The last-page checks come before the settings check, so the trailing card wins when both
        // match.
        if (showGlancePager && position == getCount()-1) {
            fragment = FragmentUtils.createRetryFragment(RetryTarget.GlancePager);
        } else if (position == getCount()-1) {
            if (showFinalCard) {
                fragment = new GlanceFragment();

                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.setArguments(args);
            } else {
                fragment = new NoMoreUsersFragment();
            }
        } else if (position == settingsPosition) {
            fragment = new GlanceSettingsFragment();
        } else if (userPosition >= 0 && userPosition < users.size()) {
            fragment = new GlanceFragment();

            Bundle args = new Bundle();
            args.putParcelable("user", users.get(userPosition));
            fragment.setArguments(args);
        } else {
            // The position falls outside the copied users, so the fragment resolves its user from
            // the list model later.
            fragment = new GlanceFragment();

            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
        }

        return fragment;
    }


    // users, the settings card when it falls inside the list, and one trailing card
    @Override
    public int getCount() {
        // With 5 users and settingsPosition 2 the count is 7, and with settingsPosition 5 or more
        // it is 6. With no users it is 0 once the model reports isInitialized, and otherwise a
        // single trailing card.
        return hasUsers() ? users.size() + (settingsPosition >= users.size() ? 0 : 1) + 1 : exhausted ? 0 : 1;
    }

}
