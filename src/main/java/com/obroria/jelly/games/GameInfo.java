/*
 * Holds one game's title, page address, thumbnail address and rating, and is built only through
 * fromJson.
 */
package com.obroria.jelly.games;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo {
    private String title;
    private String url;
    private String thumbnailUrl;
    private float stars;

    public static GameInfo fromJson(JSONObject json) throws JSONException {
        GameInfo instance = new GameInfo();
        // All four keys are required, since getString and getDouble throw JSONException when one
        // is missing. The rating is narrowed to float.
        instance.title = json.getString("title");
        instance.url = json.getString("url");
        instance.thumbnailUrl = json.getString("thumbnail_url");
        instance.stars = (float)json.getDouble("stars");
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public float getStars() {
        return stars;
    }
}
