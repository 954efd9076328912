/*
 * Shows a pager of user cards fed by a user-list model that the host activity creates, and keeps
 * the top bar fully shown. onViewCreated asks the activity, if it is a UserListFactory, for the
 * model named by GlanceUserLoader.loaderName. It wraps that model in a GlancePagerAdapter over the
 * child fragment manager, subscribes this fragment and starts loading, and each onUserListChanged
 * then refreshes the adapter. Child lifecycle callbacks registered in onCreate attach a click
 * handler to each GlanceFragment view as it is created. The adapter field is cleared in
 * onDestroyView, so list changes reported after that do nothing.
 */
package com.obroria.jelly.g;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserListFactory;
import com.obroria.jelly.user.UserListListener;
import com.obroria.jelly.user.UserListModel;
import com.obroria.jelly.user.menu.ProfileMenuItem;

public class DirectMessageFragment extends Fragment implements UserListListener {

    private GlancePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // a tap on a card opens that user's profile, whose yes / no come back here (ProfileFragment.onActionFinished)
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // The false passed at registration makes these callbacks see only direct children of
            // this fragment's child manager, not fragments nested deeper.
            @Override
            public void onFragmentViewCreated(FragmentManager fm, final Fragment f, View v, Bundle savedInstanceState) {
                // Only GlanceFragment children get the click handler; every other child view
                // passes through untouched.
                if (f instanceof GlanceFragment) {
                    // The handler is bound to this particular view, so a page whose view is
                    // recreated gets a fresh handler from this same callback.
                    v.findViewById(R.id.glance_imageview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The user is read at tap time, not when the view was built, so the
                            // card's current user is used; a card with no user yet ignores the
                            // tap.
                            User user = ((GlanceFragment) f).getUser();
                            if (user != null) {
                                new ProfileMenuItem(getActivity(), user).refresh();
                            }
                        }
                    });
                }
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.direct_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The top bar goes to its Full state each time the view is created.
        setHeaderVisible(true);

        // If the activity is no UserListFactory or returns no model, no adapter is made, the pager
        // stays empty and onUserListChanged does nothing.
        if (getActivity() instanceof UserListFactory) {
            UserListModel loader = ((UserListFactory) getActivity()).create(GlanceUserLoader.loaderName);
            if (loader != null) {
                adapter = new GlancePagerAdapter(loader, getChildFragmentManager());
                ((ViewPager) view.findViewById(R.id.direct_message_pager)).setAdapter(adapter);
                // The listener is added before startLoading, so a change reported while loading
                // starts still reaches this fragment.
                loader.addListener(this);
                loader.startLoading();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onUserListChanged(UserListModel userListModel) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * true maps to TopBarState.Full and false to Hidden; nothing happens when the activity is no
     * TopBarHolder.
     */
    public void setHeaderVisible(boolean visible) {
        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(visible ? TopBarState.Full : TopBarState.Hidden);
        }
    }
}
