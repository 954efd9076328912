/*
 * Lazily created singleton that holds the ghost flag; setGhost marks it changed and notifies
 * observers even when the value is unchanged.
 */
package com.obroria.jelly.user.ghost;

import java.util.Observable;

public class GhostState extends Observable {

	private boolean ghostOn;
	
	private static GhostState instance;
	
	public static GhostState getInstance() {
		if (instance == null) {
			instance = new GhostState();
		}
		return instance;
	}
	
	public boolean isGhost() {
		return ghostOn;
	}
	
	public void setGhost(final boolean ghostOn) {
		this.ghostOn = ghostOn;
		setChanged();
		notifyObservers();
	}

}
