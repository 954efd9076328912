package com.obroria.util.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is responsible for fetching versioned config / data files from the
 * server.
 */
public class RemoteConfig implements Observer {
    JSONObject json = new JSONObject();
    LoadRequest params;
    private boolean observing;
    private long lastLoadTime = 0;

    /**
     * Instantiates a new Remote config.
     *
     * @param observing whether the instance will be observing version changes or not.
     * @see RemoteVersionManager
     */
    public RemoteConfig(boolean observing) {
        this.observing = observing;
    }

    /**
     * Instantiates a new Remote config that observes version changes.
     */
    public RemoteConfig() {
        this(true);
    }

    /**
     * Attempts to load/refresh the current file.
     *
     * @param context     the context
     * @param url         the url to fetch the file
     * @param preferences the preferences
     */
    public void load(Context context, String url, SharedPreferences preferences) {
        loadWithListener(context, url, preferences, null);
    }

    /**
     * Attempts to load/refresh the current file.
     *
     * @param context     the context
     * @param url         the url to fetch the file
     * @param preferences the preferences
     * @param listener    An optional listener to monitor events coming from the config
     */
    public void loadWithListener(Context context, String url, SharedPreferences preferences, LoadListener listener) {
        params = new LoadRequest(this, context, url, preferences, listener);

        if (observing) {
            RemoteVersionManager.getInstance().addObserver(this);
            observing = false;
        }

        lastLoadTime = System.currentTimeMillis();

        // Load saved file
        try {
            synchronized (this) {
                json = new JSONObject(preferences.getString("file_string", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Load file from assets
            try {
                json = new JSONObject(readAssetFile(context, url));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if (listener != null)
            listener.onLoaded(this);

        if (needsUpdate()) {
            fetchRemote();
        }

    }

    /**
     * Checks whether the current file needs an update or not.
     *
     * @return True if it needs an update. False otherwise.
     */
    private boolean needsUpdate() {
        RemoteVersionManager m = RemoteVersionManager.getInstance();
        if (m != null && json != null) {
            try {
                int remoteVersion = json.optInt("version", -1);
                String filename = assetFileName(params.url);
                int version = m.getVersions().optInt(filename, Integer.MAX_VALUE);

                if (remoteVersion < version) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Attempts to fetch the remote file replacing the current file in case of a successful request.
     */
    private void fetchRemote() {
        new RemoteTextFileUpdater().update(params.url, params.preferences, new Validator() {
            @Override
            public boolean validate(String text) {
                try {
                    synchronized (RemoteConfig.this) {
                        json = new JSONObject(text);
                        if (params.listener != null)
                            params.listener.onLoaded(RemoteConfig.this);
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    /**
     * Reads and builds a string from the file in the assets folder.
     *
     * @return the content of the file
     */
    private String readAssetFile(Context context, String url) {
        String versions = "";
        try {
            AssetManager am = context.getAssets();
            String filename = assetFileName(url);
            InputStream is = am.open(filename);
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            int buf = is.read();
            while (buf != -1) {
                os.write(buf);
                buf = is.read();
            }

            is.close();

            versions = os.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versions;
    }

    /**
     * Gets the file's name from an url.
     *
     * @param url the url
     * @return the file's name
     */
    private String assetFileName(String url) {
        String[] pieces = url.split("/");
        return pieces[pieces.length - 1];
    }

    /**
     * Returns the contents of the json file.
     *
     * @return the contents of the json file
     */
    public synchronized JSONObject getJson() {
        return json;
    }

    /**
     * Returns whether the config has been loaded within the last hour
     */
    public boolean isFresh() {
        return System.currentTimeMillis() - lastLoadTime < 1000 * 60 * 60;
    }

    /**
     * Updates the content of the file.
     *
     * @param observable   the observable (versions)
     * @param data Whatever sent to notifyObservers();
     */
    @Override
    public void update(Observable observable, Object data) {
        if (needsUpdate()) {
            fetchRemote();
        }
    }
}
