/*
 * Paged user list registered under the key "browse", passing null and three true flags to the
 * PagedUserList constructor.
 */
package com.obroria.jelly.browse;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.user.PagedUserList;
import com.obroria.jelly.user.UserFilter;

public class BrowseTab
        extends PagedUserList {
    public BrowseTab(Activity activity, UserFilter userFilter, Bundle params) {
        super(activity, userFilter, params, null, true, true, true);
    }

    @Override
    public String getKey() {
        return "browse";
    }
}
