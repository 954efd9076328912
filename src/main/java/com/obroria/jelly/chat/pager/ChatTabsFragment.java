/*
 * Shows the friends, chats and pending tabs in a ViewPager kept in step with a TabBar, opening on
 * the pending tab when the arguments ask for it. Selecting the pending tab can open a subscription
 * offer whose dismissal leads to a dialog that navigates to direct messages. It also serves as a
 * ParcelableStore, keeping parcelable arrays by integer token and writing them into the saved
 * state. The ad banner is detached when the view goes away.
 */
package com.obroria.jelly.chat.pager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obroria.ads.AdType;
import com.obroria.jelly.ActivityHost;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.CallbackRegistry;
import com.obroria.jelly.chat.pager.chats.ChatsTabItem;
import com.obroria.jelly.chat.pager.friends.FriendsTab;
import com.obroria.jelly.chat.pager.pending.PendingTab;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.telcel.TelcelHost;
import com.obroria.jelly.telcel.TelcelPurchaseOptions;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.util.fragments.BitmapFragment;

public class ChatTabsFragment extends BitmapFragment implements ParcelableStore, HasPendingState {
    ViewPager pager;
    TabBar tabBar;

    /**
     * Entries are saved under "held_up_parcelables_" plus the token and read back by
     * restoreHeldParcelables, so the key format must match in both places.
     */
    private SparseArray<Parcelable[]> heldParcelables = new SparseArray<Parcelable[]>();
    /**
     * Null means not computed yet; hasPending fills it once and reuses it for the life of this
     * fragment instance.
     */
    private Boolean blockPendings = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.chat_tabs, container, false);

        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.Full);
        }

        // Refills the store from saved state so load returns the arrays stored before recreation.
        if (savedInstanceState != null) {
            restoreHeldParcelables( savedInstanceState );
        }

        // Array order fixes the page indexes: 0 friends, 1 chats, 2 pending, which onPageSelected
        // and the initial tab choice rely on. ChatsTabItem needs the activity to implement
        // CallbackRegistry.
        final TabItem[] tabs = new TabItem[]{
                new FriendsTab(),
                new ChatsTabItem( (CallbackRegistry) getActivity()),
                new PendingTab(),
        };

        boolean hasPendingsToShow = false;
        if( getArguments() != null ) {
            hasPendingsToShow = getArguments().getBoolean( "go_to_pendings", false );
        }

        pager = (ViewPager) view.findViewById(R.id.chat_tabs_pager);
        pager.setAdapter(new ChatTabsAdapter(getChildFragmentManager(), tabs));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // nothing
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // nothing
            }

            @Override
            public void onPageSelected(int i) {
                // The pager listener is registered before tabBar is constructed, hence the null
                // check.
                if (tabBar != null) {
                    tabBar.selectTab(i);
                }

                // If the pending tab is selected
                if( i == 2 ) {
                    if( hasPending() ) {
                        showPendingsPromo();
                    }
                }
            }
        });

        // The tab listener moves the pager and the pager listener selects the tab, keeping both in
        // step; the last argument starts on pending (2) or chats (1).
        tabBar = new TabBar((LinearLayout) view.findViewById(R.id.chat_tabs_tabbar), tabs, savedInstanceState, new TabSelectionListener() {
            @Override
            public void onTabSelected(int i) {
                pager.setCurrentItem(i);
            }
        }, hasPendingsToShow ? 2 : 1 );
    }

    final void showPendingsPromo() {
        // Does nothing unless the host activity is a TelcelHost.
        if( getActivity() instanceof TelcelHost ) {
            TelcelPurchaseOptions options = new TelcelPurchaseOptions();
            options.dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss( DialogInterface dialog ) {
                    showExploreDialog();
                }
            };

            // An empty pending source falls back to the store source, which has its own default.
            String source = AppServices.getRemoteConfig().getJson().optString( "source_id_pending", "" );
            if( source.isEmpty() ) {
                source = AppServices.getRemoteConfig().getJson().optString( "source_id_store", "11324" );
            }

            options.setSource( source );

            ((TelcelHost) getActivity()).getSubscriptionGate()
                    .open(options);
        }
    }

    final void showExploreDialog() {
        // The dialog is shown only while the host reports it is started.
        if( getActivity() instanceof ActivityHost
                && ((ActivityHost) getActivity()).isStarted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
            builder.setMessage( R.string.telcel_pendings_explore_dialog )
                    .setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            if( getActivity() instanceof NavigationHost ) {
                                ContentNavigator navigator = ((NavigationHost) getActivity()).getNavigator();
                                // Pops the current content before showing DirectMessageFragment,
                                // so this screen is replaced rather than stacked under it.
                                navigator.popContent();
                                navigator.showFragment( new DirectMessageFragment(), false );
                            }
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the banner slot, such as one attached for ad rows in the chat lists.
        AppServices.getAdManager().detachBanner( AdType.BANNER );
    }

    private void restoreHeldParcelables(Bundle args) {
        for( String key : args.keySet() ) {
            // Keys need text after the prefix; a key that equals the prefix alone is skipped by
            // the length check.
            if (key.length() > "held_up_parcelables_".length() && key.substring(0, "held_up_parcelables_".length()).equals("held_up_parcelables_")) {
                try {
                    String idStr = key.substring("held_up_parcelables_".length(), key.length());
                    int id = Integer.parseInt(idStr);
                    // A non-numeric suffix throws before this put, so that key is logged and
                    // skipped.
                    heldParcelables.put(id, args.getParcelableArray(key));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        if( tabBar != null ) {
            tabBar.saveState( outState );
        }

        for(int i = 0; i < heldParcelables.size(); ++i) {
            outState.putParcelableArray( "held_up_parcelables_" + heldParcelables.keyAt(i), heldParcelables.valueAt(i) );
        }
    }

    /**
     * Returns null for a token that was never stored.
     */
    public Parcelable[] load(int token) {
        return heldParcelables.get(token);
    }

    /**
     * Replaces any array held under the same token.
     */
    public void store(Parcelable[] parcelables, int token) {
        heldParcelables.put(token, parcelables);
    }

    /**
     * Returns true only when the user is not subscribed, block_landing_on_pendings is false, and
     * at least block_landing_on_pendings_first_n_days (default 3) full days have passed since
     * install. With the default, 5 days gives true and 2 days gives false.
     */
    public boolean hasPending() {
        if( blockPendings == null ) {
            if( AppServices.getSocialHub().isSubscribed() ) {
                blockPendings = false;
            } else if( AppServices.getRemoteConfig()
                    .getJson()
                    .optBoolean( "block_landing_on_pendings", false ) ) {
                blockPendings = false;
            } else {
                SharedPreferences sp = getActivity()
                        .getSharedPreferences("install", Context.MODE_PRIVATE);
                // A missing install time reads as 0, which makes the age very large and lets the
                // day check pass.
                long installTime = sp.getLong("time", 0);
                // Integer division truncates, so 47 hours counts as 1 day.
                long daysSinceInstall = ((((System.currentTimeMillis() - installTime) / 1000) / 60) / 60) / 24;
                int minimumDays = AppServices.getRemoteConfig()
                        .getJson()
                        .optInt("block_landing_on_pendings_first_n_days", 3);

                blockPendings = daysSinceInstall < minimumDays ? false : true;
            }
        }

        return blockPendings;
    }
}
