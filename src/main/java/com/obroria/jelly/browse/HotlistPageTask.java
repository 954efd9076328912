/*
 * Fetches one hot-list page in the background and feeds it into a HotlistTab. The request sends
 * the tab's pageOffset as "index". Each returned user is share-enabled and added to the tab, and
 * then the offset advances by the page size. Any failure, including a non-200 status, marks the
 * tab as having reached its end. onPostExecute runs on the UI thread, clears the tab's initialized
 * flag and notifies its listeners whether or not the fetch worked.
 */
package com.obroria.jelly.browse;

import android.os.AsyncTask;

import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class HotlistPageTask
        extends AsyncTask<Void, Void, Void> {
    final HotlistTab tab;

    HotlistPageTask(HotlistTab tab) {
        this.tab = tab;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject request = new JSONObject();
            request.put("index", tab.pageOffset);

            RequestSender sender = new RequestSender();

            HttpResponse response = sender.getWithBody("hotList", request);

            if (response.getStatusLine().getStatusCode() != 200) {
                throw new Exception("Connection Error");
            }

            JSONArray jsonArray = new JSONArray(EntityUtils.toString(response.getEntity()));
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                User user = User.fromJson(jsonArray.getJSONObject(i));

                user.setShareEnabled(true);
                tab.addUser(user);
            }
            // Example: offset 0 with 50 users gives offset 50 and hasMore true. A later page of 12
            // gives offset 62 and hasMore false, since only a full page of 50 signals more.
            this.tab.pageOffset = (size + this.tab.pageOffset);
            tab.hasMore = (size == 50);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If parsing fails partway, the users already added stay in the tab, but pageOffset
            // and hasMore keep their previous values.
            tab.reachedEnd = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        tab.initialized = false;
        tab.notifyListeners();
    }
}
