/*
 * Bundles the arguments of one RemoteConfig.load call with its owning RemoteConfig, so the later
 * remote fetch can reuse the URL, preferences and listener.
 */
package com.obroria.hurly.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigRequest {
	final RemoteConfig owner;

	public Context context;

	public String url;

	public SharedPreferences preferences;

	public ConfigListener listener;

	public ConfigRequest(RemoteConfig owner, Context context, String url, SharedPreferences preferences, ConfigListener listener) {
		this.owner = owner;

		this.context = context;
		this.url = url;
		this.preferences = preferences;
		this.listener = listener;
	}
}
