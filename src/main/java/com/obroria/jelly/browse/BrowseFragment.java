/*
 * Shows users in a ListView backed by a UserListModel, which the activity creates from a key in
 * the arguments ("browse" by default). The fragment listens to the model. Each onUserListChanged
 * rebuilds or creates the BrowseAdapter, hides the loading screen, and then either opens a retry
 * screen when the list reached its end or loads more. Scrolling to the bottom requests more users
 * and fades or hides the top bar by scroll distance. A banner ad is shown when remote config
 * enables it, and it is hidden along with the listener in onDestroyView.
 */
package com.obroria.jelly.browse;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obroria.ads.AdType;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.ads.admob.AdmobProvider;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.topbar.TopBarView;
import com.obroria.jelly.user.UserListFactory;
import com.obroria.jelly.user.UserListListener;
import com.obroria.jelly.user.UserListModel;
import com.obroria.jelly.util.FragmentUtils;
import com.obroria.jelly.util.fragments.RetryTarget;
import com.obroria.jelly.util.views.ScrollOffsetListView;

public class BrowseFragment extends Fragment implements UserListListener {

    UserListModel fetcher;
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private BrowseAdapter adapter;
    /**
     * Previous vertical scroll offset, used to turn each scroll callback into a distance moved.
     */
    int lastScrollOffset;
    /**
     * Top bar opacity from 0 to 1. It drops as the list scrolls down and rises as it scrolls up.
     */
    double headerAlpha = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.browse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.browse_listview);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.browse_listview_swiperefresh);
        if (swipeRefresh != null) {
            // Theme and resource lookups are wrapped, so a failure leaves the default spinner
            // offset and colors in place.
            try {
                TypedValue tv = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);

                final int height = getResources().getDimensionPixelSize(tv.resourceId);

                final int start = 0;
                // The spinner travels to 1.2 times the action bar height. For example, a 56 px bar
                // gives 67 px.
                final int end = (int)(height * 1.2);

                swipeRefresh.setProgressViewOffset(false, start, end);
                swipeRefresh.setColorSchemeResources(R.color.jelly_blue, R.color.jelly_green, R.color.jelly_yellow, R.color.jelly_pink);
            } catch (Throwable ignored) {}

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Pull to refresh empties the list before loading, so the fresh result
                    // replaces it.
                    fetcher.clearUsers();
                    fetcher.startLoading();
                }

            });
        }

        if (getActivity() instanceof UserListFactory) {
            final String fetcherKey = getArguments() != null ? getArguments().getString("fetcher_key") : "browse";
            fetcher = ((UserListFactory)getActivity()).create(fetcherKey);
            fetcher.addListener(this);

            // With no users yet, the adapter is created later in onUserListChanged after the first
            // load. Otherwise the existing users are shown at once.
            if (fetcher.getUsers().size() == 0 && getActivity() instanceof LoadingHost) {
                ((LoadingHost)getActivity()).getLoadingController().show(R.string.browse_loading_message);
                fetcher.clearUsers();
                fetcher.startLoading();
            } else {
                adapter = new BrowseAdapter(getActivity(), fetcher);
                listView.setAdapter(adapter);

                fetchMoreIfNeeded();
            }
        }

        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder)getActivity()).getTopBar().setState(TopBarState.Full, true, true, true);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getActivity() instanceof TopBarHolder) {
                    TopBarView topBar = ((TopBarHolder)getActivity()).getTopBar();

                    // Seeing the last item triggers another page load while the source has more
                    // users.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount && fetcher.hasMoreUsers()) {
                        if (fetcher.hasMoreUsers()) {
                            fetcher.startLoading();
                        }
                    }

                    // Sets the header alpha from the listview's scroll offset.
                    int scrollOffset = view instanceof ScrollOffsetListView ?
                            (int)((ScrollOffsetListView)view).computeVerticalScrollOffset() : 0;

                    // Positive when scrolling down. At 0.02 per pixel, scrolling 50 px down from
                    // full opacity reaches 0 and hides the bar. Lists other than
                    // ScrollOffsetListView report an offset of 0.
                    int offset = scrollOffset - lastScrollOffset;
                    lastScrollOffset = scrollOffset;

                    headerAlpha = Math.min(Math.max(0.0, headerAlpha - offset * 0.02), 1.0);

                    // After clamping, 0 hides the bar outright instead of drawing it fully
                    // transparent.
                    if (headerAlpha == 0) {
                        topBar.setState(TopBarState.Hidden, true, true, true);
                    } else {
                        topBar.setTransitionProgress((float)headerAlpha, true);
                    }
                }
            }

        });

        // The remote config flag defaults to off. The admob provider is taken from the manager's
        // registry and given the nearby banner unit id before the banner is shown.
        if (AppServices.getRemoteConfig().getJson().optBoolean("ads_in_browse", false)) {
            ((AdmobProvider)AppServices.getAdManager().getProviders().get("admob")).setAdUnitId(getString(R.string.admob_banner_nearby_ad_unit_id));
            AppServices.getAdManager().showAd(AdType.BANNER, (ViewGroup) view.findViewById(R.id.browse_banner_container));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops later list changes from reaching this destroyed view. fetcher
        // becomes null, which fetchMoreIfNeeded checks.
        AppServices.getAdManager().hideAd(AdType.BANNER);
        if (fetcher != null) {
            fetcher.removeListener(this);
            fetcher = null;
        }
    }

    @Override
    public void onUserListChanged(UserListModel sender) {
        if (swipeRefresh != null) {
            // Any list change ends the pull-to-refresh spinner.
            swipeRefresh.setRefreshing(false);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new BrowseAdapter(getActivity(), sender);
            listView.setAdapter(adapter);
        }

        // Callbacks can arrive after the fragment is detached, when getActivity returns null.
        if (getActivity() != null) {
            if (getActivity() instanceof LoadingHost) {
                ((LoadingHost)getActivity()).getLoadingController().hide();
            }

            if (sender.isReachedEnd()) {
                // The retry target follows the list key: hotlist and views have their own targets,
                // and any other key uses Browse.
                RetryTarget target = RetryTarget.Browse;
                if (sender.getKey().equals("hotlist")) {
                    target = RetryTarget.Hotlist;
                } else if (sender.getKey().equals("views")) {
                    target = RetryTarget.Views;
                }

                FragmentUtils.showRetryFragment(((NavigationHost)getActivity()).getNavigator(), target);
            } else {
                fetchMoreIfNeeded();
            }
        }
    }

    private void fetchMoreIfNeeded() {
        // Keeps requesting pages until at least 15 users are held or the source has no more.
        if (fetcher != null && fetcher.getUsers().size() < 15 && fetcher.hasMoreUsers()) {
            fetcher.startLoading();
        }
    }

    public UserListModel getFetcher() {
        return fetcher;
    }
}
