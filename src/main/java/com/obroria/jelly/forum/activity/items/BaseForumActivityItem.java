/*
 * Shared base for forum activity rows that each refer to one thread. Subclasses supply the text
 * through getText and may override getIconRes. bindView fills the icon, text and time-ago date,
 * sets the divider's margins from the ItemStyle and registers the item as the row's click
 * listener; onClick then opens the thread in a ForumThreadFragment. Parcel support writes and
 * reads just the thread, and subclasses append their own fields after it.
 */
package com.obroria.jelly.forum.activity.items;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.forum.ForumDates;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.ForumThreadFragment;
import com.obroria.jelly.forum.activity.ForumActivityItem;
import com.obroria.jelly.forum.activity.ItemStyle;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

/**
 * A forum activity item about one thread. A click opens the thread.
 */
public abstract class BaseForumActivityItem implements ForumActivityItem {

    /**
     * Must be set, by setThread or the Parcel constructor, before bindView or getText runs, since
     * both read it.
     */
    protected ForumThread thread;

    public BaseForumActivityItem() {
    }

    /**
     * Reads the thread first, matching writeToParcel; subclass constructors call this before
     * reading their own fields.
     */
    protected BaseForumActivityItem(Parcel in) {
        this.thread = in.readParcelable(ForumThread.class.getClassLoader());
    }

    public void setThread(ForumThread thread) {
        this.thread = thread;
    }

    public ForumThread getThread() {
        return this.thread;
    }

    protected abstract String getText(Context context);

    protected int getIconRes() {
        return R.drawable.forum_act_icon;
    }

    @Override
    public int getViewType() {
        return R.layout.forum_activity_item;
    }

    @Override
    public void bindView(View view, ItemStyle style) {
        Context context = view.getContext();
        ((ImageView) view.findViewById(R.id.forum_activity_item_icon)).setImageResource(getIconRes());
        ((TextView) view.findViewById(R.id.forum_activity_item_textview)).setText(getText(context));
        ((TextView) view.findViewById(R.id.forum_activity_item_date)).setText(
                ForumDates.formatTimeAgo(context, this.thread.getCreatedDate()));

        // the divider separates this item from the next one
        View divider = view.findViewById(R.id.forum_activity_item_divider);
        // Only the divider's side margins come from the style; its other layout params are kept.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        params.leftMargin = style.leftMargin;
        params.rightMargin = style.rightMargin;
        divider.setLayoutParams(params);
        divider.setVisibility(style.last ? View.VISIBLE : View.GONE);

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // Only a NavigationHost context can open the thread; from any other context the click does
        // nothing.
        if (context instanceof NavigationHost) {
            ForumThreadFragment fragment = new ForumThreadFragment();
            Bundle args = new Bundle();
            // Passed under the "thread" key that ForumThreadFragment reads when it has no saved
            // state.
            args.putParcelable("thread", this.thread);
            fragment.setArguments(args);
            ((NavigationHost) context).getNavigator().showFragment(fragment, true);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.thread, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
