/*
 * Downloads the outage description from the URL in remote config and parses it into DowntimeData.
 * The fetch runs either on the calling thread or on a background thread that posts the result to
 * the main looper. The most recent successful parse is kept in a static field shared by every
 * instance, and fetchDefault falls back to it when a fetch fails.
 */
package com.obroria.jelly.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obroria.jelly.AppServices;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DowntimeFetcher {

    private static DowntimeData lastData;

    private final Context context;
    private final ResultCallback<DowntimeData> callback;

    public DowntimeFetcher(Context context, ResultCallback<DowntimeData> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns null without any request when the config has no downtime_url. A status other than
     * 200, or a body that is not a JSON object, throws.
     */
    public DowntimeData fetchDowntime() throws Exception {
        String url = AppServices.getRemoteConfig().getJson().optString("downtime_url", "");
        if (url.isEmpty()) {
            return null;
        }
        HttpResponse response = new RequestSender().createClient().execute(new HttpGet(url));
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new Exception("downtime status " + response.getStatusLine().getStatusCode());
        }
        DowntimeData data = DowntimeData.fromJson(new JSONObject(EntityUtils.toString(response.getEntity())));
        lastData = data;
        return data;
    }

    public DowntimeData fetchDefault() {
        try {
            return fetchDowntime();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the last data stored by any instance, which is null if no fetch has
            // succeeded yet.
            return lastData;
        }
    }

    public void fetchAsync() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                DowntimeData data = null;
                Exception error = null;
                try {
                    data = fetchDowntime();
                } catch (Exception e) {
                    error = e;
                }
                // At most one of data and error is set. A missing URL gives a result in which both
                // are null.
                final AsyncResult<DowntimeData> result = new AsyncResult<DowntimeData>(data, error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }
}
