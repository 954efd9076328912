/*
 * Feeds a sticky-header list that shows saved users first and then alphabetical users, with one
 * header over the saved block and one per starting letter after it. The constructor copies both
 * arrays and runs refreshUsers, which prunes both lists by profile-manager status and merges in
 * the manager's chattables. notifyDataSetChanged repeats that refresh, and the delete action built
 * in showOptions triggers it. In every lookup, positions below savedUsers.size() index savedUsers,
 * and the rest are offset into alphabeticalUsers.
 */
package com.obroria.jelly.chat.pager.friends;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.ChatListRowBinder;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.action.ChatAction;
import com.obroria.jelly.user.action.DeleteFriendAction;
import com.obroria.jelly.user.action.DeleteFriendListener;
import com.obroria.jelly.user.action.GoToProfileAction;
import com.obroria.jelly.util.ItemSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FriendListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private ChatListRowBinder rowRenderer = new ChatListRowBinder();
	private List<Chattable> alphabeticalUsers;
	private List<Chattable> savedUsers;
	private DeleteFriendListener changeListener = new DeleteFriendListener() {
		@Override public void onDeleted() {
			notifyDataSetChanged();
		}
	};
	
	public FriendListAdapter(ChatUser[] alphabeticalUsers, ChatUser[] savedUsers) {
		// Copied into ArrayLists because Arrays.asList is fixed-size, and refreshUsers removes and
		// inserts entries.
		this.alphabeticalUsers = new ArrayList<Chattable>(Arrays.asList(alphabeticalUsers));
		this.savedUsers = new ArrayList<Chattable>(Arrays.asList(savedUsers));
		refreshUsers();
	}
	
	public boolean isAlphabeticalPosition(int position) {
		return position >= this.savedUsers.size();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Type 0 is a saved row, 2 is the first alphabetical row and 1 is any later one. With 3
		// saved users, positions 0-2 give 0, 3 gives 2 and 4 gives 1. The type is also the view
		// tag, so a recycled header is reused only when its tag matches.
		Integer type = position < savedUsers.size()? 0 : position > savedUsers.size()? 1 : 2;
		View v = null;
		
		// A negative position gets a zero-sized placeholder tagged -1, which matches no type, so
		// it is never reused as a real header.
		if (position < 0) {
			v = new View(parent.getContext());
			v.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
			v.setTag(-1);
		} else {
			if (convertView == null || convertView.getTag() != type) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				v = inflater.inflate(type == 0? 
						R.layout.chat_friends_saved_profiles_header : 
							type == 1? R.layout.chat_friends_alphabetical_index_header : 
								R.layout.chat_friends_alphabetical_index_header_first, 
						parent, false);
				v.setTag(type);
			} else {
				v = convertView;
			}
			
			if (type == 1 || type == 2) {
				TextView letterV = (TextView)v.findViewById(R.id.chat_friends_header_textview);
				String indexLetter = alphabeticalUsers.get(position - savedUsers.size()).getFullName();
				// The header shows the uppercase first character of the name, or nothing for a
				// null or empty name.
				if (indexLetter != null && indexLetter.length() > 0) {
					indexLetter = indexLetter.toUpperCase();
					letterV.setText("" + indexLetter.subSequence(0, 1).charAt(0));
				} else {
					letterV.setText("");
				}
			}
		}
		return v;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same id share one header. Alphabetical rows group by uppercase first
		// character, empty names by 123456, and all saved rows by 999999999.
		if (position >= savedUsers.size()) {
			String indexName = alphabeticalUsers.get(position - savedUsers.size()).getFullName();
			return indexName.length() > 0? indexName.toUpperCase().subSequence(0, 1).charAt(0) : 123456;
		} else {
			return 999999999;
		}
	}

	@Override
	public int getCount() {
		return alphabeticalUsers.size() + savedUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return position < savedUsers.size()? savedUsers.get(position) : alphabeticalUsers.get(position - savedUsers.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		Context context = parent.getContext();
		// Every row uses one layout, so a recycled view is reused as it is and bindRow overwrites
		// its contents.
		View v = container != null? container : 
			LayoutInflater.from(context).inflate(R.layout.chat_friends_row, parent, false);
		
		Chattable user = position < savedUsers.size()? 
				savedUsers.get(position) : 
					alphabeticalUsers.get(position - savedUsers.size());
		this.rowRenderer.bindRow(v, user);
		
		return v;
	}
	
	public void showOptions(Context context, Chattable u) {
		ArrayList<ItemSource> options = new ArrayList<ItemSource>();
		// The context is cast to Activity, so callers must pass one. The options are listed as
		// profile, direct-message chat, chat, then delete.
		options.add(new GoToProfileAction((Activity)context, u));
		options.add(new ChatAction((Activity)context, u).setDirectMessageSender(true));
		options.add(new ChatAction((Activity)context, u));
		DeleteFriendAction blockAction = new DeleteFriendAction((Activity)context, u);
		// This listener calls notifyDataSetChanged, so a deletion reruns refreshUsers.
		blockAction.setListener(this.changeListener);
		options.add(blockAction);
		
		this.rowRenderer.showChooserDialog(context, options);
	}
	
	@Override 
	public void notifyDataSetChanged() {
		// The lists are rebuilt before observers are told, so the list view reads the new counts.
		refreshUsers();
		super.notifyDataSetChanged();
	}
	
	private void refreshUsers() {
		// Both removal loops run backwards, so a removal doesn't shift indexes that are still to
		// be visited. Saved users are dropped when their status is above 0, and alphabetical users
		// are kept only at status -1 or 1.
		for (int i = savedUsers.size() - 1; i >= 0; i--) {
			Chattable u = savedUsers.get(i);
			if (AppServices.getProfileManager().getStatus(u.getId()) > 0) {
				savedUsers.remove(i);
			}
		}
		for (int i = alphabeticalUsers.size() - 1; i >= 0; i--) {
			Chattable u = alphabeticalUsers.get(i);
			int friendship = AppServices.getProfileManager().getStatus(u.getId());
			if (friendship != -1 && friendship != 1) {
				alphabeticalUsers.remove(i);
			}
		}
		// Each chattable goes before the first entry whose uppercase name is greater, skipping
		// equal names that have other ids. An equal name with the same id counts as already
		// present. For example, [ANNA, CARL] plus Bob gives [ANNA, BOB, CARL], and if no entry is
		// greater the chattable is appended.
		for (Chattable u : AppServices.getProfileManager().getChattables()) {
			boolean inserted = false;
			for (int i = 0; i < alphabeticalUsers.size(); i++) {
				Chattable compare = alphabeticalUsers.get(i);
				int comparison = compare.getFullName().toUpperCase().
						compareTo(u.getFullName().toUpperCase());
				if (comparison < 0 || (comparison == 0
						&& !String.valueOf(compare.getId()).equals(String.valueOf(u.getId())))) {
					continue;
				} else {
					if (comparison > 0) {
						alphabeticalUsers.add(i, u);
					}
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				alphabeticalUsers.add(u);
			}
		}
	}
}
