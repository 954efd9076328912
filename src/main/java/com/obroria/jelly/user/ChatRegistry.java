/*
 * Keeps a match status for each user id alongside a list of chat entries. Recording status 2 for a
 * user drops every entry with that id, and an id that was never set reads back as -1.
 */
package com.obroria.jelly.user;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRegistry {

	private final HashMap<String, Integer> statuses = new HashMap<String, Integer>();
	private final ArrayList<Chattable> chattables = new ArrayList<Chattable>();
	
	public void setStatus(String userId, int matchStatus) {
		statuses.put(userId, matchStatus);
		if (matchStatus == 2) {
			// Walks backwards so that a removal does not shift entries still to be checked.
			for (int i = chattables.size() - 1; i >= 0; i--) {
				if (chattables.get(i).getId().equals(userId)) {
					chattables.remove(i);
				}
			}
		}
	}
	
	public void addChattable(Chattable chattable) {
		this.chattables.add(chattable);
	}
	
	public int getStatus(String userId) {
		return statuses.containsKey(userId) ? (int) statuses.get(userId) : -1;
	}
	
	public ArrayList<Chattable> getChattables() {
		return this.chattables;
	}
}
