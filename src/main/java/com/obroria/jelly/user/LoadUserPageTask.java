/*
 * Fetches one page of search results for a PagedUserList in the background and merges it into the
 * owner on the main thread. The request combines the owner's offset, excluded ids and filter flags
 * with the global location and name options. The returned users are filtered and added to the
 * owner. Paging state then advances, the task starts the next load itself while more results
 * remain, and the owner's listeners are notified.
 */
package com.obroria.jelly.user;

import android.location.Location;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.searchoptions.filters.LocationSearchOption;
import com.obroria.jelly.searchoptions.filters.SearchNameOption;
import com.obroria.jelly.user.login.ResultListener;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

class LoadUserPageTask extends AsyncTask<Void, Void, Void> {

    final PagedUserList owner;

    private JSONArray results;
    private Exception error;
    private int statusCode;

    private boolean canContinue;

    LoadUserPageTask(PagedUserList owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchUsers();
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected Void fetchUsers() {
        try {
            JSONObject filters = new JSONObject();
            JSONArray ignoredIds = new JSONArray();
            AppServices.logInfo("ignored Ids "+owner.ignoredIds);
            // Ids the owner already excludes go into the request's ids field. This list includes
            // blocked users found on earlier pages.
            for (String ignoredId : owner.ignoredIds) {
                ignoredIds.put(ignoredId);
            }
            filters.put("ids", ignoredIds);
            filters.put("index", owner.pageIndex);
            filters.put("useSoftFilters", owner.useSoftFilters);
            filters.put("onlineFilter", owner.onlineFilter);
            filters.put("includeFriends", owner.includeFriends);
            filters.put("includeMaybes", owner.includeMaybes);

            LocationSearchOption locationOption = AppServices.getSearchOptions().getLocationOption();
            // A location option of exactly 0,0 is treated as unset, so the cached device location
            // is sent instead.
            if (locationOption.getLatitude() == 0 && locationOption.getLongitude() == 0) {
                Location location = AppServices.getFileCache().getLocation();
                filters.put("lat", location.getLatitude());
                filters.put("lon", location.getLongitude());
            } else {
                filters.put("lat", locationOption.getLatitude());
                filters.put("lon", locationOption.getLongitude());
            }

            SearchNameOption nameOption = AppServices.getSearchOptions().getNameOption();
            // A non-blank name search drops the excluded ids and forces friends and maybes into
            // the results, overriding the owner's flags.
            if (nameOption.getName() != null
                    && !nameOption.getName().trim().equalsIgnoreCase("") ) {
                filters.put("fullName", nameOption.getName());
                filters.remove("ids");
                filters.put("includeFriends", true);
                filters.put("includeMaybes", true);
            }

            HttpResponse response = new RequestSender().post("search", filters);
            this.statusCode = response.getStatusLine().getStatusCode();
            String json = EntityUtils.toString(response.getEntity());
            this.results = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
            this.error = e;
        }
        return null;
    }

    protected void deliverResult(Void result) {
        super.onPostExecute(result);

        // A 403 hands off to the activity's ResultListener, if the activity is one, and returns
        // early. Paging state, initialized and the listeners are left untouched.
        if(statusCode == 403) {
            if(owner.activity instanceof ResultListener)
                ((ResultListener) owner.activity).onFailure();
            return;
        }

        try {
            if (this.error != null) {
                throw this.error;
            }

            this.canContinue = true;

            if (owner.useSoftFilters) {
                if (owner.settingsOverriddenIndex > owner.users.size()) {
                    owner.settingsOverriddenIndex = owner.users.size();
                }
            }

            for (int i = 0; i < results.length(); i++) {
                User user = User.fromJson(results.getJSONObject(i));
                user.setShareEnabled(true);
                // A user with a block reason is added to ignoredIds before the check below, so
                // that user is never added to the list.
                if(!user.getBlockReason().isEmpty()) {
                    owner.ignoredIds.add(user.getId());
                }
                if (owner.userFilter.accept(user)
                        && !owner.ignoredIds.contains(user.getId())) {
                    boolean isExist = owner.addUser(user);
                    // When addUser returns true, the user is stored in the session and the next
                    // page is not loaded automatically.
                    if(isExist) {
                        canContinue = false;
                        AppServices.getUserSession().storeUser(user);
                    }
                }
            }

            owner.pageIndex += results.length();
            // A full page holds 20 users. A shorter page under strict filters switches to soft
            // filters at index 0, and a shorter page under soft filters ends the feed. For
            // example, 12 results at index 40 first move the index to 52, then reset it to 0.
            if (results.length() != 20) {
                if (owner.useSoftFilters) {
                    // we've reached the end of available users in the feed
                    owner.hasMore = false;
                } else {
                    owner.useSoftFilters = true;
                    owner.pageIndex = 0;
                }
            }
            // Compares status classes. A 500 gives 5, which differs from 2, so it marks the end.
            owner.reachedEnd = statusCode / 100 != HttpsURLConnection.HTTP_OK / 100;
        } catch (Exception e) {
            this.error = e;
            owner.hasMore = false;
            owner.reachedEnd = true;
        }

        owner.initialized = false;
        if (owner.hasMore && canContinue) {
            owner.startLoading();
        }
        owner.notifyListeners();
    }
}
