/*
 * Holds a JSON config that is filled first from a copy cached in preferences, or failing that from
 * a bundled asset named after the URL's last path segment. A background download then replaces it.
 * load records the request, reports the local copy to the listener at once, then starts
 * RemoteFetcher. Each download that parses replaces the object and calls the listener again, from
 * the fetcher's background thread.
 */
package com.obroria.hurly.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a remote JSON config (or from a local file) and parses it
 */
public class RemoteConfig {
	// must be synchronized
	JSONObject		json	= new JSONObject();
	ConfigRequest	request;

	private long	loadedAt	= 0;

	public void load(Context context, String remoteUrl, SharedPreferences preferences, ConfigListener listener) {
		request = new ConfigRequest(this, context, remoteUrl, preferences, listener);
		loadedAt = System.currentTimeMillis();

		// load as soon as possible the cached version
		try {
			synchronized (this) {
				// If the cached text does not parse, the bundled asset is tried. If that also
				// fails, json keeps its previous value.
				json = new JSONObject(preferences.getString("file_string", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				String s = readAsset(context, remoteUrl);
				json = new JSONObject(s);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		if (listener != null)
			listener.onLoaded(RemoteConfig.this);

		fetchRemote();
	}

	private void fetchRemote() {
		new RemoteFetcher().fetch(request.url, request.preferences, new ConfigParser() {
			public boolean parse(String text) {
				try {
					synchronized (RemoteConfig.this) {
						json = new JSONObject(text);
						if (request.listener != null)
							request.listener.onLoaded(RemoteConfig.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Returning false tells the fetcher not to cache this text.
					return false;
				}
				return true;
			}
		});
	}

	private String readAsset(Context context, String url) {
		String s = "";
		try {
			InputStream in = context.getAssets().open(baseName(url));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int i = in.read();
			while (i != -1) {
				baos.write(i);
				i = in.read();
			}
			in.close();

			s = baos.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	private String baseName(String url) {
		String[] sp = url.split("/");
		// For example, "a/b/tags.json" yields "tags.json".
		return sp[sp.length - 1];
	}

	public synchronized JSONObject getJson() { return json; }
}
