/*
 * Base class for profile sections: subclasses supply a layout and bind it, using the user given
 * through setUser. Sections start enabled, and the state hooks do nothing unless overridden.
 */
package com.obroria.jelly.profile.overlay;

import android.os.Bundle;
import android.view.View;

import com.obroria.jelly.user.User;

public abstract class ProfileSection {
	protected User user;
	private boolean enabled = true;

	public abstract int getLayoutResource();
	public abstract void bindView(View v);
	
	public void setUser(User user){
		this.user = user;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected boolean isEnabled() {
		return enabled;
	}

	public void restoreState(Bundle savedState) {
	}

	public void saveState(Bundle savedState) {
	}
}
