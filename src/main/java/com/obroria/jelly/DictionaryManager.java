/*
 * Loads a language-specific dictionary as a second remote JSON config and serves string lookups
 * and asset names from it. loadDictionary builds the URL from the main config's dictionary_url and
 * the chosen language, then loads it once per instance.
 */
package com.obroria.jelly;

import android.content.Context;

import com.obroria.util.remote.RemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class DictionaryManager extends RemoteConfig {

    private boolean loaded;

    public void loadDictionary(Context context) {
        if(!loaded) {
            // Example: if the device language is fr and fr is listed in dictionary_languages, the
            // URL ends in "_fr.json". An unlisted language falls back to "_en.json".
            String url = AppServices.getRemoteConfig().getJson().optString("dictionary_url") + "_" + needsUpdate() + ".json";
            load(context, url, context.getSharedPreferences("dictionary", 0));
        }
        // The flag is set even when load was skipped, so later calls never reload.
        loaded = true;
    }

    private String needsUpdate() {
        String locale = Locale.getDefault().getLanguage();
        if (!fetchRemote().contains(locale)) {
            return "en";
        }
        return locale;
    }

    private List<String> fetchRemote() {
        List<String> locales = new ArrayList<>();
        JSONArray array = AppServices.getRemoteConfig().getJson().optJSONArray("dictionary_languages");
        if(array != null) {
            int length = array.length();
            for(int i = 0; i < length; i++) {
                locales.add(array.optString(i));
            }
        }
        return locales;
    }

    /**
     * For key k holding the array ["a","b"], returns {"k.a","k.b"}; a missing or non-array key
     * yields an empty array.
     */
    public String[] assetFileName(String key) {
        String[] names;
        try {
            JSONArray array = getJson().getJSONArray(key);
            names = new String[array.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = key + "." + array.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            names = new String[0];
        }

        return names;
    }

    /**
     * Falls back to the key itself when no entry exists.
     */
    public String lookup(String key) {
        return getJson().optString(key, key);
    }
}
