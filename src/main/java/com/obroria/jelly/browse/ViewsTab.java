/*
 * User list model for the "viewedBy" relation, with its own empty-list message. loadUsers starts a
 * RelationLookupTask, and ViewedByCallback adds the results to this tab.
 */
package com.obroria.jelly.browse;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.RelationLookupTask;
import com.obroria.jelly.user.UserFilter;
import com.obroria.jelly.user.UserListModel;

public class ViewsTab
        extends UserListModel {
    public ViewsTab(Activity activity, UserFilter userFilter, Bundle parameterBundle) {
        super(activity, userFilter, parameterBundle);
    }

    @Override
    public boolean canLoad() {
        return false;
    }

    @Override
    public int getEmptyMessageResource() {
        return R.string.views_no_more_users;
    }

    @Override
    public String getKey() {
        return "views";
    }

    @Override
    protected void loadUsers() {
        new RelationLookupTask("viewedBy", true, true, new ViewedByCallback(this))
                .execute(new Void[0]);
    }
}
