/*
 * Describes one tab: title and icon resources, the fragment it shows and a tag, plus how its view
 * is inflated and filled. The view is held weakly, so the tab does not keep a discarded view
 * alive.
 */
package com.obroria.jelly.chat.pager;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

import java.lang.ref.WeakReference;

public abstract class TabItem {

    /**
     * Starts as a reference to null, so view.get() returns null until bindView runs.
     */
    protected WeakReference<View> view = new WeakReference<View>(null);

    public abstract int getTitleResId();

    public abstract int getIconResId();

    public abstract Fragment createFragment();

    public abstract String getTag();

    /**
     * A subclass returning another layout must still provide the chat_tab_item_icon and
     * chat_tab_item_title ids that bindView looks up.
     */
    public int getLayoutResId() {
        return R.layout.chat_tab_item;
    }

    public void bindView(View tabView) {
        view = new WeakReference<View>(tabView);
        ((ImageView) tabView.findViewById(R.id.chat_tab_item_icon)).setImageResource(getIconResId());
        ((TextView) tabView.findViewById(R.id.chat_tab_item_title)).setText(getTitleResId());
    }
}
