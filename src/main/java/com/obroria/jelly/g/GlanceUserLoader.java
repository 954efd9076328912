/*
 * Paged user list for the glance pager, registered under the key "glance". It records the id of
 * every user it hands to listeners in ignoredIds, and it saves and restores that list with the
 * rest of its state.
 */
package com.obroria.jelly.g;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.user.PagedUserList;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserFilter;

import java.util.ArrayList;

public class GlanceUserLoader extends PagedUserList {

    public static String loaderName = "glance";


    public GlanceUserLoader(Activity activity, UserFilter filter, Bundle savedState) {
        super(activity, filter, savedState);

        // Missing saved state or a missing key falls back to an empty list, so ignoredIds is never
        // null afterwards.
        ignoredIds = savedState != null ? savedState.getStringArrayList("idsToIgnore") : null;

        if (ignoredIds == null) {
            ignoredIds = new ArrayList<String>();
        }
    }


    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putStringArrayList("idsToIgnore", ignoredIds);
    }


    @Override
    public void startLoading() {
        // Only the first load resets paging to page 0, and later calls do nothing.
        if (!isInitialized()) {
            pageIndex = 0;

            super.startLoading();
        }
    }


    @Override
    public String getKey() {
        return loaderName;
    }


    @Override
    public void notifyListeners() {
        // The ids are recorded before the listeners run.
        for (User u : users) {
            addToIgnored(u);
        }

        super.notifyListeners();
    }


    protected void addToIgnored(User user) {
        // Ids already present are skipped, so each id appears once.
        if (!ignoredIds.contains(user.getId())) {
            ignoredIds.add(user.getId());
        }
    }

}
