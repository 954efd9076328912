package com.obroria.util.remote;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Observable;

import org.json.JSONObject;

public class RemoteVersionManager extends Observable {

    private static RemoteVersionManager instance;
    JSONObject versions = new JSONObject();
    private RemoteConfig config = new RemoteConfig(false);

    protected RemoteVersionManager() {
    }

    /**
     * Gets instance.
     *
     * @return The RemoteVersionManager singleton instance.
     */
    public static RemoteVersionManager getInstance() {
        if (instance == null) {
            instance = new RemoteVersionManager();
        }

        return instance;
    }

    /**
     * Attempts to refresh the versions file, unless it was loaded within the last hour.
     * Observers are notified whenever the versions have been loaded.
     *
     * @param context Current context
     * @param url     the URL of the versions file
     */
    public void refresh(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("remote_versions", Context.MODE_PRIVATE);
        if (!config.isFresh())
            config.loadWithListener(context, url, preferences, new LoadListener() {
                @Override
                public void onLoaded(RemoteConfig config) {
                    versions = config.getJson();
                    setChanged();
                    notifyObservers();
                }
            });
    }

    /**
     * Gets versions.
     *
     * @return the versions
     */
    public JSONObject getVersions() {
        return versions;
    }
}
