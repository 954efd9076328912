/*
 * Shows the pending-chat list in a tab and loads its users once the view exists and the fragment
 * is visible to the user. Loading first asks a parent ParcelableStore for a cached array and falls
 * back to an asynchronous PendingChatLoader fetch only when nothing is cached; a non-empty fetch
 * result is written back to that store. showList builds the adapter chain and may add a ghost-mode
 * header. While that header exists, the fragment observes GhostState so the header text follows
 * ghost on/off changes until the view is destroyed.
 */
package com.obroria.jelly.chat.pager.pending;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.AdsInterleavedAdapter;
import com.obroria.jelly.chat.pager.ParcelableStore;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.ghost.GhostHelper;
import com.obroria.jelly.user.ghost.GhostImageView;
import com.obroria.jelly.user.ghost.GhostState;
import com.obroria.jelly.util.FragmentUtils;

import java.util.Observable;
import java.util.Observer;

public class PendingChatsFragment extends Fragment implements Observer {
	/**
	 * Null until a cache hit or a successful fetch; an empty array means loading finished with no
	 * pending chats.
	 */
	PendingChatUser[] users;
	/**
	 * Set before loading starts so setUserVisibleHint does not start a second load; reset each
	 * time a new view is created.
	 */
	private boolean loaded;
	private ListView listView;
	private View loadingView;
	private View ghostHeader;
	   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chats_pending, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.listView = (ListView)view.findViewById(R.id.chats_pending_listview);
		this.loadingView = view.findViewById(R.id.chats_pending_loading);
		this.loaded = false;

		// When not yet visible, setUserVisibleHint starts the load later, once the tab becomes
		// visible.
		if (getUserVisibleHint()) {
			loadUsers();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with addObserver in createGhostHeader so GhostState stops updating a header whose
		// view is gone.
		GhostState.getInstance().deleteObserver(this);
	}
	
	private void loadUsers() {
		this.loaded = true;
		// The item key comes from the same integer resource that fetchUsers uses when storing.
		if (getParentFragment() instanceof ParcelableStore) {
			Parcelable[] parcels = ((ParcelableStore)getParentFragment()).load(
					getResources().getInteger(R.integer.chats_pending_tab_user_items));
			users = toPendingUsers(parcels);
		}
		
		if (users == null) {
			fetchUsers(); //If not cached, fetch the users
		} else {
			//Cache hit, show list
			showList();
		}		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The getView() check matters because listView and loadingView are null before
		// onViewCreated, which handles that case itself.
		if (isVisibleToUser && !this.loaded && getView() != null) {
			loadUsers();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A list with a header view hands back a HeaderViewListAdapter, so the wrapped adapter is
		// unwrapped before its rows are refreshed.
		if (this.listView != null && this.listView.getAdapter() != null) {
			if (this.listView.getAdapter() instanceof BaseAdapter) {
				((BaseAdapter)this.listView.getAdapter()).notifyDataSetChanged();
			} else if (this.listView.getAdapter() instanceof HeaderViewListAdapter &&
					((HeaderViewListAdapter)this.listView.getAdapter()).getWrappedAdapter() instanceof BaseAdapter) {
				HeaderViewListAdapter hvl = (HeaderViewListAdapter)this.listView.getAdapter();
				((BaseAdapter)hvl.getWrappedAdapter()).notifyDataSetChanged();
			}
		}
	}

	private static PendingChatUser[] toPendingUsers(Parcelable[] parcels) {
		PendingChatUser[] users;
		// A null or empty cache yields null, which makes loadUsers fetch; a cached empty list is
		// therefore fetched again.
		if (parcels != null && parcels.length > 0) {
			users = new PendingChatUser[parcels.length];
			for (int i = 0; i < parcels.length; i++) {
				// Expects the store to hold only PendingChatUser entries, as written by
				// fetchUsers.
				users[i] = (PendingChatUser)parcels[i];
			}
		} else {
			users = null;
		}
		return users;
	}

	private void fetchUsers() {
		this.loadingView.setVisibility(View.VISIBLE);
		new PendingChatLoader(new PendingUsersListener() {
			@Override
			public void onUsersLoaded(ChatUser[] users, String error) {
				if (error == null) {
					// This is updated before the activity check, so the pending count is set even
					// if the fragment has been detached.
					AppServices.getPendingChatManager().setPendingCount(users.length);
				}
				
				if (getActivity() != null) { //We need to check if activity is still alive
					if (error == null) {
						if (users.length > 0) {
							// Each loaded user is wrapped with position 0.
							PendingChatsFragment.this.users = new PendingChatUser[users.length];
							for (int i = 0; i < users.length; i++) 
								PendingChatsFragment.this.users[i] = new PendingChatUser(users[i], 0);
							
							// Only non-empty results are cached; an empty result is shown but not
							// stored, so the next load fetches again.
							if (getParentFragment() instanceof ParcelableStore) {
								((ParcelableStore)getParentFragment()).store(
										PendingChatsFragment.this.users, 
										getResources().getInteger(R.integer.chats_pending_tab_user_items)
										);
							}
							
							showList();
						} else {
							PendingChatsFragment.this.users = new PendingChatUser[0];
							showList();
						}
					} else {
						// On error, users keeps its previous value and no new list is built.
						FragmentUtils.showConnectionError(getActivity());
					}
				}
			}
		}).loadPendingUsers();
	}
	
	final void showList() {
		if (listView.getHeaderViewsCount() == 0) { //Prevent multiple ghost mode headers
			View ghostHeader = createGhostHeader();
			if (ghostHeader != null) {
				listView.addHeaderView(ghostHeader);
			}
		}
		
		this.loadingView.setVisibility(View.INVISIBLE);
		// The third argument tells the adapter whether a header is present; AdsInterleavedAdapter
		// wraps it and also handles item clicks.
		PendingChatAdapter adapter = new PendingChatAdapter(users, this, listView.getHeaderViewsCount() > 0);
		AdsInterleavedAdapter mergedAdapter = new AdsInterleavedAdapter(adapter);
		listView.setAdapter(mergedAdapter);
		listView.setOnItemClickListener(mergedAdapter);
	}

	/**
	 * Example: with 4 pending users, or when the user is subscribed, this returns null and
	 * showList adds no header.
	 */
	public View createGhostHeader() {
		if (users.length < 5 || //Only show ghost header if user has enough pending chats 
				AppServices.getSocialHub().isSubscribed()
				) {
			return null; 
		}
		this.ghostHeader = LayoutInflater.from(getActivity()).
				inflate(R.layout.ghost_header, listView, false);
		GhostImageView ghostBtn = (GhostImageView) ghostHeader.findViewById(R.id.ghost_header_button);
		ghostBtn.setIconOn(R.drawable.ghost_btn);
		ghostBtn.setIconOff(R.drawable.ghost_btn_off);
		// Calls the button's update once right away, with no observable or data.
		ghostBtn.update(null, null);
		
		ghostHeader.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				GhostHelper.showGhostPanel(v.getContext());
			}
		});
		
		updateGhostHeader();
		
		// Registering here means only a fragment that actually built a header receives ghost-state
		// notifications.
		GhostState.getInstance().addObserver(this);
		
		return ghostHeader;
	}
	
	private void updateGhostHeader() {
		if (ghostHeader != null) {
			boolean ghostOn = GhostState.getInstance().isGhost();
			TextView title = (TextView) ghostHeader.findViewById(R.id.ghost_header_title);
			TextView body = (TextView) ghostHeader.findViewById(R.id.ghost_header_body);
			CharSequence titleText = ghostOn? getString(R.string.ghost_header_title_on) : 
					getString(R.string.ghost_header_title_off, users.length);
			int bodyText = ghostOn? R.string.ghost_header_body_on : 
				R.string.ghost_header_body_off;
			title.setText(titleText);
			body.setText(bodyText);
		}
	}

	/**
	 * Called for GhostState changes; re-reads the ghost flag and rewrites both header texts.
	 */
	@Override
	public void update(Observable observable, Object data) {
		updateGhostHeader();
	}
}
