/*
 * Reacts to logout by emptying the shared notification history cache and then passing the event on
 * to any registered session listener.
 */
package com.obroria.hurly.core;

import android.content.Context;

import com.obroria.hurly.core.session.LogoutListener;

final class ContextListener implements LogoutListener {

	@Override
	public void onLogout(Context context) {
		// Clear history
		HurlyCore.historyCache.clear();

		if (HurlyCore.sessionListener != null) {
			HurlyCore.sessionListener.onLogout(context);
		}
	}
}
