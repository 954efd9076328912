/*
 * Resolves attachment ids to URIs and caches each result in the private "media_v2" preferences
 * together with an expiry time. A fresh cached URI is handed to the callback at once, on the
 * calling thread. Otherwise an AsyncTask fetches "media/<id>" in the background, stores the URI
 * with a new expiry, and calls the callback from onPostExecute, which runs on the main thread.
 */
package com.obroria.jelly.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obroria.jelly.request.RequestSender;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.callback.AttachmentRequester;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MediaUriCache implements AttachmentRequester {
	
	SharedPreferences prefs;
	
	public MediaUriCache(Context context) {
		prefs = context.getSharedPreferences("media_v2", Context.MODE_PRIVATE);
	}

	@Override
	public void requestAttachment(final String id, final AttachmentCallback callback) {
		
		String uri = "";
		
		// The default of 0 means the id was never cached, so the check below treats it as a miss.
		long expTime = prefs.getLong("exp_time_" + id, 0);// expires in 2 days
		
		// An entry counts only while the current time is before its stored expiry; expired entries
		// are fetched again.
		if (expTime != 0 && System.currentTimeMillis() < expTime) {
			uri = prefs.getString(id, "");
		}
		
		if (!uri.isEmpty()) {
			callback.onAttachmentUploaded(uri);
		} else {
			new AsyncTask() {
				
				// This field is written in the background step and read later in finishFetch, and
				// it stays null if the fetch fails.
				String uri;

				@Override
				protected Object doInBackground(Object[] params) {
					return fetchUri((Void[]) params);
				}
				
				@Override
				protected void onPostExecute(Object result) {
					finishFetch((Void) result);
				}
				
				protected Void fetchUri(Void... params) {
					try {
						RequestSender sender = new RequestSender();
                        HttpResponse response = sender.get("media/" + id, (List<NameValuePair>) null);
                        
                        // For a non-2xx status the field is left null, and no exception is raised.
                        if (response.getStatusLine().getStatusCode() / 100 == 2) {
                        	JSONObject jObject = new JSONObject(EntityUtils.toString(response.getEntity()));
                        	uri = jObject.getString("uri");
                        }
					} catch (Exception exc) {
						exc.printStackTrace();
					}
					
					return null;
				};
				
				protected void finishFetch(Void result) {
					super.onPostExecute(result);
					
					// Only a URI that was actually fetched is cached, but the callback below is
					// still invoked with null on failure.
					if (uri != null) {
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString(id, uri);
						// 172800000 ms is 48 hours, so each fetched URI is reused for two days.
						edit.putLong("exp_time_" + id, System.currentTimeMillis() + 172800000);
						edit.apply();
					}
					
					callback.onAttachmentUploaded(uri);
				}
			}.execute(new Void[0]);
		}
	}
}
