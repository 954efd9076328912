/*
 * Background loader that fetches the meme catalogue as JSON through RemoteConfig and turns each
 * entry into a Meme whose image URL is the media base URL followed by the entry's image name.
 * fetchMemes runs on the loader's worker thread and blocks on loadLock until RemoteConfig's
 * listener has parsed the list and notified. The parsed list is kept, so a later onStartLoading
 * delivers it again without fetching.
 */
package com.obroria.hurly.core.post.meme;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.obroria.hurly.core.R;
import com.obroria.hurly.core.util.ConfigListener;
import com.obroria.hurly.core.util.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemeLoader extends AsyncTaskLoader<List<Meme>> {

    /**
     * Monitor shared by the listener, which notifies, and fetchMemes, which waits.
     */
    final Integer loadLock = Integer.valueOf(0);
    private List<Meme> loadedMemes;

    public MemeLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (loadedMemes != null) {
            deliverResult(loadedMemes);
        } else {
            forceLoad();
        }
    }

    @Override
    public List<Meme> loadInBackground() {
        return fetchMemes();
    }

    public List<Meme> fetchMemes() {
        final RemoteConfig config = new RemoteConfig();
        config.load(getContext(), getMemesJsonUrl(), getContext().getSharedPreferences("memes", 0), new ConfigListener() {
            @Override
            public void onLoaded(RemoteConfig configLoaded) {
                parseMemes(configLoaded.getJson());

                synchronized (loadLock) {
                    loadLock.notify();
                }
            }
        });

        // Blocks until the listener has parsed the memes
        synchronized (loadLock) {
            try {
                // A notify sent with no waiter is lost, so the wait is skipped when the listener
                // has already parsed the list before this block runs.
                if (loadedMemes == null) {
                    loadLock.wait();
                }
            } catch (InterruptedException e) {
                // After an interruption the method falls through and returns whatever loadedMemes
                // holds, possibly null.
                e.printStackTrace();
            }
        }
        return loadedMemes;
    }

    private void parseMemes(JSONObject json) {
        // The list is assigned before parsing, so a JSONException part way through leaves the
        // entries parsed so far rather than null.
        loadedMemes = new ArrayList<Meme>();
        try {
            JSONArray memeArray = json.getJSONArray("memes");
            int length = memeArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = memeArray.getJSONObject(i);

                // The image field is required, and a missing one throws and ends the loop. Top and
                // bottom text are optional and become null when absent.
                Meme meme = new Meme(getImageBaseUrl() + object.getString("image"), object.optString("top", null), object.optString("bottom", null));
                loadedMemes.add(meme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getImageBaseUrl() {
        return getContext().getString(R.string.h_memes_media_url);
    }

    private String getMemesJsonUrl() {
        return getContext().getString(R.string.h_memes_url);
    }
}
