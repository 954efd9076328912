/*
 * Base for menu actions that supply items. Setters fill in the activity, group id and
 * PhotoManager, which subclasses read through the protected and public fields.
 */
package com.obroria.jelly.photos;

import android.app.Activity;

import com.obroria.jelly.util.ItemSource;

public abstract class MenuAction implements ItemSource {

    protected int groupId;

    public Activity activity;
    public PhotoManager presenter;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPresenter(PhotoManager presenter) {
        this.presenter = presenter;
    }
}
