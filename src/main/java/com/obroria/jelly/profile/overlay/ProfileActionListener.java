/*
 * Callback a profile panel fires once a rating or message action's animation has ended.
 */
package com.obroria.jelly.profile.overlay;

public interface ProfileActionListener {
	void onActionFinished();
}
