/*
 * Builds a row of equal-width tabs from TabItems, marks the selected one, and reports selections
 * to a listener. The constructor restores the selected index from a saved Bundle, falling back to
 * initialTab, and tells the listener once; saveState has to be called when the host saves its
 * state for that restore to work. A click selects the tab first and then notifies.
 */
package com.obroria.jelly.chat.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class TabBar {

    private static final String STATE_SELECTED_TAB = "tab_bar_selected_tab";

    private final View[] tabViews;
    private final TabSelectionListener listener;
    private int selectedTab;

    public TabBar(LinearLayout container, TabItem[] tabs, Bundle savedInstanceState, TabSelectionListener listener, int initialTab) {
        this.listener = listener;
        this.tabViews = new View[tabs.length];

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        container.removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            View tabView = inflater.inflate(tabs[i].getLayoutResId(), container, false);
            // Width 0 with weight 1 gives each tab an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            container.addView(tabView, params);
            tabs[i].bindView(tabView);
            tabViews[i] = tabView;

            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    TabBar.this.listener.onTabSelected(position);
                }
            });
        }

        int tab = savedInstanceState != null ? savedInstanceState.getInt(STATE_SELECTED_TAB, initialTab) : initialTab;
        selectTab(tab);
        listener.onTabSelected(tab);
    }

    public void selectTab(int position) {
        // Out-of-range positions are ignored and the previous selection stays: with 3 tabs,
        // position 3 or -1 changes nothing.
        if (position < 0 || position >= tabViews.length) {
            return;
        }
        selectedTab = position;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    public void saveState(Bundle outState) {
        outState.putInt(STATE_SELECTED_TAB, selectedTab);
    }
}
