/*
 * Loads tag categories, each a name and an icon number, from a remote JSON config and notifies
 * observers once the list is rebuilt. The constructor posts the load to the main handler.
 * RemoteConfig then calls back with the cached or bundled copy and again after each accepted
 * download. Every callback clears and refills the list before notifying.
 */
package com.obroria.hurly.core.tag;

import android.content.Context;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.util.ConfigListener;
import com.obroria.hurly.core.util.RemoteConfig;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagCategoryLoader extends Observable {
	ArrayList<TagItem> tags = new ArrayList<TagItem>();

	public static String url;

	public TagCategoryLoader(final Context context) {
		HurlyCore.mainHandler.post(new Runnable() {
			@Override public void run() {
				new RemoteConfig().load(context, url, context.getSharedPreferences("h_category_tags", 0), new ConfigListener() {
					public void onLoaded(RemoteConfig r) {
						try {
							// Clearing first stops the second callback from appending copies of
							// the first batch. If "tags" is absent, parsing throws, and observers
							// are not notified.
							tags.clear();
							parseTags(r.getJson().optJSONArray("tags"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	final void parseTags(JSONArray a) throws JSONException {
		int l = a.length();
		for (int i = 0; i < l; i++) {
			JSONObject x = a.getJSONObject(i);
			tags.add(new TagItem(x.getString("name"), x.getInt("icon")));
		}

		setChanged();
		notifyObservers();
	}

	public ArrayList<TagItem> getTags() { return tags; }
}
