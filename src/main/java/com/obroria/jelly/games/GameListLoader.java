/*
 * Downloads a JSON document on a background thread and turns each entry of its "games" array into
 * a GameInfo. It then hands the list to the callback on the main thread.
 */
package com.obroria.jelly.games;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListLoader extends AsyncTask<Void, Void, Void> {
    private String url;
    private ArrayList<GameInfo> games = new ArrayList<>();
    private GameListCallback callback;

    public GameListLoader(String url, GameListCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            games.clear();
            // This static setting turns off redirect following for every HttpURLConnection in the
            // process, not only this one.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            String json = builder.toString();
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("games");
            for (int i=0; i<array.length(); i++) {
                games.add(GameInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void anVoid) {
        super.onPostExecute(anVoid);
        // Runs on the main thread, so the callback may touch views.
        callback.onGamesLoaded(games);
    }
}
