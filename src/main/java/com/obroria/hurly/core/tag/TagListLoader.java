/*
 * Loads a flat list of tag names from a remote JSON config into a static list shared by every
 * instance. Only the first construction starts a load. Later instances just expose the same list,
 * which each config callback clears and refills.
 */
package com.obroria.hurly.core.tag;

import android.content.Context;

import com.obroria.hurly.core.util.ConfigListener;
import com.obroria.hurly.core.util.RemoteConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TagListLoader {
	public static String	url;
	private static boolean	loaded = false;

	private static ArrayList<String> tags = new ArrayList<String>();

	public TagListLoader(Context context) {
		if (loaded) return;
		loaded = true;

		new RemoteConfig().load(context, url, context.getSharedPreferences("h_tags", 0), new ConfigListener() {
			public void onLoaded(RemoteConfig r) {
				try {
					tags.clear();
					parseTags(r.getJson().optJSONArray("tags"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	final void parseTags(JSONArray a) throws JSONException {
		int l = a.length();
		for (int i = 0; i < l; i++)
			tags.add(a.getString(i));
	}

	public ArrayList<String> getTags() { return tags; }
}
