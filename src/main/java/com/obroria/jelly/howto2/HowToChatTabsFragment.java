/*
 * Chat-tabs how-to page. It inflates howto_chat_tabs and builds a TabBar with friends, chats and
 * pending tabs and a selection listener that does nothing. It fades in a fourth paragraph that the
 * base does not handle, and picks that paragraph's text by PremiumHelper.enabled. OK replaces this
 * page with ChatTabsFragment. The action bar comes back on destroy by default.
 */
package com.obroria.jelly.howto2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.CallbackRegistry;
import com.obroria.jelly.chat.pager.ChatTabsFragment;
import com.obroria.jelly.chat.pager.TabBar;
import com.obroria.jelly.chat.pager.TabItem;
import com.obroria.jelly.chat.pager.TabSelectionListener;
import com.obroria.jelly.chat.pager.chats.ChatsTabItem;
import com.obroria.jelly.chat.pager.friends.FriendsTab;
import com.obroria.jelly.chat.pager.pending.PendingTab;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.PremiumHelper;

public class HowToChatTabsFragment extends HowToBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.howto_chat_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Marks the "chatTabs" notification as shown each time the view is created.
        AppServices.getNotificationHelper().markShown("chatTabs");

        //Setup tab bar
        LinearLayout tabsContainer = (LinearLayout)view.findViewById(R.id.chat_tabs_tabbar);
        // ChatsTabItem needs the host activity as a CallbackRegistry, and the cast throws
        // ClassCastException with any other host.
        new TabBar(tabsContainer, new TabItem[]{
                new FriendsTab(),
                new ChatsTabItem(((CallbackRegistry) getActivity())),
                new PendingTab()
        }, savedInstanceState, new TabSelectionListener() {
            @Override
            public void onTabSelected(int pos) {}
        }, 1);

        //Animate fourth paragraph alpha
        final View text4Layout = view.findViewById(R.id.howto_text4_layout);
        text4Layout.setAlpha(0f);
        AppServices.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                text4Layout.animate()
                        .alpha(1f)
                        .setDuration(300 + longFadeDuration);
            }
        }, text1Delay);
        //Set the text of the 4th paragraph depending on the premium state
        ((TextView)view.findViewById(R.id.howto_text4_textview)).setText(PremiumHelper.enabled ?
            R.string.howto_chattabs_text4 : R.string.howto_chattabs_text4_no_direct_message);
    }

    @Override
    protected void openNextPage() {
        //Open the chat tabs
        if(getActivity() instanceof NavigationHost) {
            ContentNavigator navigator = ((NavigationHost)getActivity()).getNavigator();
            navigator.popContent();
            navigator.showFragment(new ChatTabsFragment(), false);
        }
    }
}
