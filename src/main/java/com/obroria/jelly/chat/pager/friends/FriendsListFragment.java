/*
 * Shows the friends list with sticky headers, starting from an empty adapter and a visible loading
 * view while FriendsLoader fetches users. onUsersLoaded swaps in a new adapter holding the loaded
 * users and hides the loading view; tapping a row asks the current adapter to show options for
 * that user.
 */
package com.obroria.jelly.chat.pager.friends;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.Chattable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendsListFragment extends Fragment implements FriendsLoadListener {

    private StickyListHeadersListView listView;
    private View loadingView;
    private FriendListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (StickyListHeadersListView) view.findViewById(R.id.chat_friends_listview);
        loadingView = view.findViewById(R.id.chat_friends_loading);
        // An empty adapter keeps the list usable until the load returns.
        adapter = new FriendListAdapter(new ChatUser[0], new ChatUser[0]);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter field at tap time, so taps after a load go to the adapter
                // holding the loaded users.
                adapter.showOptions(getActivity(), (Chattable) adapter.getItem(position));
            }
        });

        loadingView.setVisibility(View.VISIBLE);
        new FriendsLoader(this).fetchFriends();
    }

    @Override
    public void onUsersLoaded(ChatUser[] users, String error) {
        // The load can finish after the view is gone; with no view the result is dropped.
        if (getView() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // The loaded users go in the second array, and the first stays empty.
        adapter = new FriendListAdapter(new ChatUser[0], users);
        listView.setAdapter(adapter);
    }
}
