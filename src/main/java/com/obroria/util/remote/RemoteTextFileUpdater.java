/*
 * Downloads a text file on an AsyncTask background thread and caches it in SharedPreferences. The
 * download is skipped when the server's Last-Modified time and the URL match the values stored by
 * the last save. The fetched body goes to the caller's Validator, and only accepted content is
 * written, together with its Last-Modified time and URL, under fixed preference keys. An
 * IOException is printed and otherwise ignored, and nothing is reported back to the caller.
 */
package com.obroria.util.remote;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class RemoteTextFileUpdater {
    public void update(final String url, final SharedPreferences prefs, final Validator v) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // execute passes an empty Void array, so this cast holds; fetchText never reads it
                // anyway.
                return fetchText((Void[]) params);
            }

            protected Void fetchText(Void... urls) {
                try {
                    final String TAG = "RemoteTextFileUpdater";

                    Log.v(TAG, "Connecting to update text file. " + url);
                    // Setup connection to reduce overhead time by checking Last-Modified ahead of time
                    HttpURLConnection.setFollowRedirects(false);
                    // setFollowRedirects above is static, so it turns off redirects for every
                    // HttpURLConnection created afterwards in the process, not just this one.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setUseCaches(false); // disable caching

                    long lastModifiedSaved = prefs.getLong("last_modified_date", 0);
                    // Returns 0 when the response has no Last-Modified header.
                    long lastModifiedRemote = conn.getLastModified();

                    String lastFetchUrl = prefs.getString("last_url", "");

                    // Compare to existing "Save" preferences
                    Log.v(TAG, "Comparing lastModifiedRemote " + new Date(lastModifiedRemote) + " with lastModifiedSaved " + new Date(lastModifiedSaved));
                    // Fetch when the server gives no date (0), when the date differs from the
                    // saved one, or when the URL changed. On the first run the saved date is 0, so
                    // any real remote date differs and the file is fetched.
                    if (lastModifiedRemote == 0 || lastModifiedSaved != lastModifiedRemote || !lastFetchUrl.equals(url)) {
                        Log.v(TAG, "[RemoteTextFileUpdater] Updating file.");
                        BufferedReader urlContent = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String inputLine;
                        StringBuilder builder = new StringBuilder();

                        // readLine drops line terminators and lines are appended with no
                        // separator, so a multi-line file is stored as one joined line.
                        while ((inputLine = urlContent.readLine()) != null) {
                            builder.append(inputLine);
                        }

                        urlContent.close();
                        Log.v(TAG, "Done reading remote text file.");

                        String content = builder.toString();

                        // Rejected content leaves the stored date and URL as they were, so the
                        // next update fetches again.
                        if (v.validate(content)) {
                            Log.v(TAG, "Passed validation, saving.");
                            SharedPreferences.Editor editor = prefs.edit();

                            editor.putString("file_string", content);
                            editor.putLong("last_modified_date", lastModifiedRemote);
                            editor.putString("last_url", url);
                            // apply writes the three keys together, asynchronously.
                            editor.apply();
                        }
                        Log.v(TAG, "Saved text file and lastModified date.");
                    } else {
                        Log.v(TAG, "Using old text file.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;

            }
        }.execute(new Void[0]);
    }
}
