/*
 * Tab for the pending list, showing a badge with the number of pending requests. It registers with
 * the pending chat manager and copies its current count when built. It redraws the badge, icon and
 * title colour when the count changes or a tab view is bound.
 */
package com.obroria.jelly.chat.pager.pending;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.TabItem;
import com.obroria.jelly.plus.R;

public class PendingTab extends TabItem implements PendingCountListener {
    private int pendingCount;

    public PendingTab() {
        AppServices.getPendingChatManager().addListener(this);
        this.pendingCount = AppServices.getPendingChatManager().getPendingCount();
    }

    public Fragment createFragment() {
        return new PendingChatsFragment();
    }

    public int getIconResId() {
        // A blue icon marks a count above zero.
        return pendingCount > 0 ? R.drawable.pendinglist_blueico : R.drawable.pendinglist_ico;
    }

    public int getLayoutResId() {
        return R.layout.chat_tab_item_pending;
    }

    public int getTitleResId() {
        return R.string.pending;
    }

    public String getTag() {
        return "pending list";
    }

    public void bindView(View tabView) {
        super.bindView(tabView);
        this.refreshBadge();
    }

    protected void refreshBadge() {
        // the tab view may not be bound yet or already gone
        try {
            // If the stored view reference yields null, the resulting exception is swallowed by
            // the catch and nothing is drawn.
            View tabView = (View) this.view.get();
            tabView.findViewById(R.id.chat_tab_item_pending).setVisibility(this.pendingCount > 0 ? View.VISIBLE : View.INVISIBLE);
            ((ImageView) tabView.findViewById(R.id.chat_tab_item_icon)).setImageResource(this.getIconResId());
            ((TextView) tabView.findViewById(R.id.chat_tab_item_title)).setTextColor(tabView.getContext().getResources().getColor(this.pendingCount > 0 ? R.color.jelly_blue : R.color.text_white));
            // With a count of zero, only the badge visibility, icon and title colour change.
            if (this.pendingCount > 0) {
                TextView countText = (TextView) tabView.findViewById(R.id.chat_tab_item_pending_textview);
                View plusText = tabView.findViewById(R.id.chat_tab_item_pending_plus_textview);
                ((ImageView) tabView.findViewById(R.id.chat_tab_item_pending_bg)).setImageResource(this.pendingCount < 10 ? R.drawable.pendingcircle_blueico : R.drawable.pendingcircle2_blueico);
                countText.setText("" + (this.pendingCount < 10 ? this.pendingCount : 9));
                plusText.setVisibility(this.pendingCount < 10 ? View.INVISIBLE : View.VISIBLE);
                return;
            }
        } catch (Exception e) {
        }

    }

    public void onPendingCountChanged(int count) {
        // Called through the observable; it stores the count and redraws the badge at once.
        this.pendingCount = count;
        this.refreshBadge();
    }
}
