/*
 * User list model for the hot list, paged by offset. loadUsers starts a HotlistPageTask, which
 * reads and advances pageOffset, starting from 0.
 */
package com.obroria.jelly.browse;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.user.UserFilter;
import com.obroria.jelly.user.UserListModel;

public class HotlistTab
        extends UserListModel {
    /**
     * Index of the next page to request; HotlistPageTask reads it into the request and then adds
     * the page size.
     */
    int pageOffset;

    public HotlistTab(Activity activity, UserFilter userFilter, Bundle parameterBundle) {
        super(activity, userFilter, parameterBundle);
    }

    @Override
    public boolean canLoad() {
        return false;
    }

    @Override
    public String getKey() {
        return "hotlist";
    }

    @Override
    protected void loadUsers() {
        new HotlistPageTask(this).execute(new Void[0]);
    }
}
