/*
 * Loads a list of memes off the main thread. loadMemes asks a RemoteConfig to fetch JSON from the
 * config's "memes_url", then waits on lock until the listener has run parseMemes and called
 * notify. onStartLoading delivers a list already held, otherwise it forces a background load.
 */
package com.obroria.wiire.core.meme;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.obroria.util.remote.LoadListener;
import com.obroria.util.remote.RemoteConfig;
import com.obroria.wiire.core.Wiire;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemeLoader extends AsyncTaskLoader {
    /**
     * Monitor shared by loadMemes and the listener; parseMemes sets memes before notify, so a
     * waiting loader wakes with the list in place.
     */
    final Integer lock = 0;
    private List<Meme> memes;

    @Override
    public Object loadInBackground() {
        return loadMemes();
    }

    public MemeLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A list from an earlier load is delivered again without fetching.
        if (memes != null) {
            deliverResult(memes);
        } else {
            forceLoad();
        }
    }

    public List<Meme> loadMemes() {
        RemoteConfig memeConfig = new RemoteConfig();
        memeConfig.loadWithListener(getContext(), Wiire.configLoader.getJson().optString("memes_url"),
                getContext().getSharedPreferences("memes", Context.MODE_PRIVATE), new LoadListener() {
            @Override
            public void onLoaded(RemoteConfig config) {
                parseMemes(config.getJson());
                synchronized (lock) {
                    lock.notify();
                }

            }
        });
        // blocks until the listener has parsed the meme list
        synchronized (lock) {
            try {
                // Checked while holding the lock, so a listener that finished before this point
                // does not leave the wait with no notify to end it.
                if (memes == null) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // On interrupt the method returns whatever memes holds, possibly null.
                e.printStackTrace();
            }
        }
        return memes;
    }

    private void parseMemes(final JSONObject json) {
        List<Meme> memes = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("memes");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject memeJson = array.getJSONObject(i);
                // The image name is appended to the configured "memes_media_url" base; a missing
                // top or bottom caption becomes null.
                Meme meme = new Meme(Wiire.configLoader.getJson().optString("memes_media_url") + memeJson.getString("image"),
                        memeJson.optString("top", null), memeJson.optString("bottom", null));
                memes.add(meme);
            }
        } catch (JSONException e) {
            // A bad entry stops the loop, but entries already added are kept and still published.
            e.printStackTrace();
        }
        this.memes = memes; // set once filled: onStartLoading reads it without the lock, while a refresh parses on another thread
    }
}
