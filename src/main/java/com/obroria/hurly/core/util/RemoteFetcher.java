/*
 * Downloads a text file on an AsyncTask background thread and hands it to a parser. The text is
 * cached in the given preferences only when the parser accepts it. The body is read when the
 * server gives no Last-Modified time, when that time differs from the saved one, or when the URL
 * differs from the cached one.
 */
package com.obroria.hurly.core.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Downloads remote files (and always checking if it should update)
 */
public class RemoteFetcher {
	public void fetch(final String url, final SharedPreferences preferences, final ConfigParser parser) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... prms) {
				try {
					Log.v("RemoteTextFileUpdater", "Connecting to update text file. " + url);
					// This setting is static, so it turns off redirect following for every
					// HttpURLConnection created afterwards in the process.
					HttpURLConnection.setFollowRedirects(false);
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setUseCaches(false);

					long lastModifiedSaved = preferences.getLong("last_modified_date", 0);
					long lastModifiedRemote = c.getLastModified();

					String lastCachedUrl = preferences.getString("last_url", "");

					Log.v("RemoteTextFileUpdater", "Comparing lastModifiedRemote " + new Date(lastModifiedRemote) + " with lastModifiedSaved " + new Date(lastModifiedSaved));

					if (lastModifiedRemote == 0 || lastModifiedSaved != lastModifiedRemote || !lastCachedUrl.equals(url)) {
						Log.v("RemoteTextFileUpdater", "[RemoteTextFileUpdater] Updating file.");
						BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
						StringBuilder b = new StringBuilder();
						String s = br.readLine();
						while (s != null) {
							// readLine drops line breaks, so the parser gets all lines joined with
							// nothing between them.
							b.append(s);
							s = br.readLine();
						}
						br.close();
						Log.v("RemoteTextFileUpdater", "Done reading remote text file.");

						String textFile = b.toString();
						if (parser.parse(textFile)) {
							Log.v("RemoteTextFileUpdater", "Passed validation, saving.");
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("file_string", textFile);
							editor.putLong("last_modified_date", lastModifiedRemote);
							editor.putString("last_url", url);
							// Writing the three keys together means later checks compare against
							// the Last-Modified value and URL of the text actually cached.
							editor.apply();
						}

						Log.v("RemoteTextFileUpdater", "Saved text file and lastModified date.");
					} else
						Log.v("RemoteTextFileUpdater", "Using old text file.");
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			};
		}.execute();
	}
}
