/*
 * A parcelable, clickable activity entry whose view type is the layout resource the adapter
 * inflates.
 */
package com.obroria.jelly.forum.activity;

import android.os.Parcelable;
import android.view.View;

/**
 * The user's activity history item.
 */
public interface ForumActivityItem extends Parcelable, View.OnClickListener {

    public int getViewType();

    public void bindView(View view, ItemStyle style);

}
