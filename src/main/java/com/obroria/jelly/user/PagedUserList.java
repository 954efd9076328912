/*
 * Adds server-side paging to the user list model. It holds the offset, the excluded ids and the
 * filter flags that LoadUserPageTask reads and updates, and each load runs one such task. The
 * offset and the soft-filter flag are saved in the Bundle under keys built from getKey(). Reset,
 * and clearing while not initialized, restart paging at offset 0 with strict filters.
 */
package com.obroria.jelly.user;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class PagedUserList extends UserListModel {

    /**
     * This is an offset into the server results, advanced by the number of users each page
     * returns, not a page number.
     */
    protected int pageIndex;
    protected ArrayList<String> ignoredIds;

    boolean useSoftFilters;
    boolean onlineFilter;
    boolean includeFriends;
    boolean includeMaybes;

    public PagedUserList(Activity activity, UserFilter userFilter, Bundle savedInstanceState) {
        this(activity, userFilter, savedInstanceState, null, false, false, false);
    }

    public PagedUserList(Activity activity,
                         UserFilter userFilter,
                         Bundle savedInstanceState,
                         ArrayList<String> ignoredIds,
                         boolean onlineFilter,
                         boolean includeFriends,
                         boolean includeMaybes) {

        super(activity, userFilter, savedInstanceState);

        // The caller's list is kept as given, so it grows and is cleared in place.
        this.ignoredIds = ignoredIds != null ? ignoredIds : new ArrayList<String>();
        this.onlineFilter = onlineFilter;
        this.includeFriends = includeFriends;
        this.includeMaybes = includeMaybes;
        if (savedInstanceState != null) {
            this.pageIndex = savedInstanceState.getInt(getKey() + "_current_page", 0);
            useSoftFilters = savedInstanceState.getBoolean(
                    getKey() + "_is_using_soft_filters",
                    useSoftFilters);
        }
    }

    @Override
    protected void loadUsers() {
        new LoadUserPageTask(this).execute();
    }

    @Override
    public void saveState(Bundle saveState) {
        super.saveState(saveState);

        saveState.putInt(getKey() + "_current_page", pageIndex);
        saveState.putBoolean(getKey() + "_is_using_soft_filters", useSoftFilters);
    }

    @Override
    public void reset() {
        super.reset();

        this.useSoftFilters = false;
        this.pageIndex = 0;
        this.ignoredIds.clear();
    }

    @Override
    public void clearUsers() {
        super.clearUsers();

        // Paging state is reset only while initialized is false.
        if (!initialized) {
            this.useSoftFilters = false;
            this.pageIndex = 0;
            this.ignoredIds.clear();
        }
    }
}
