/*
 * Pushes a location to the server as the location profile property on a background thread. On the
 * main thread it then copies the coordinates into the user and restarts the status check. Only
 * when the server reply parses and holds a locationName does the task store that name and stamp
 * last_location_update_time. UserStatusChecker.checkLocation reads that stamp to limit how often
 * updates happen.
 */
package com.obroria.jelly.user;

import android.location.Location;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class LocationUpdateTask extends AsyncTask<Void, Void, Void>
{
    final UserStatusChecker checker;

    /**
     * Written by doInBackground and read by onPostExecute. It stays null when the request, the
     * reply body or the JSON parsing fails, which skips storing the name and the timestamp.
     */
    String locationName;

    final Location location;

    final User user;

    final Runnable callback;

    LocationUpdateTask(UserStatusChecker checker, Location location, User user, Runnable callback)
    {
        this.checker = checker;
        this.location = location;
        this.user = user;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            JSONObject locProps = new JSONObject();
            locProps.put("lon", location.getLongitude());
            locProps.put("lat", location.getLatitude());
            JSONObject profileProps = new JSONObject();
            profileProps.put("location", locProps);
            HttpResponse response = new RequestSender().put("profileProps", profileProps);

            AppServices.logInfo("[UserStatusCheck] done updating location, status " + response.getStatusLine().getStatusCode());
            String json = EntityUtils.toString(response.getEntity());
            AppServices.logInfo("[UserStatusCheck] done updating location, response " + json);

            JSONObject data = new JSONObject(json);
            locationName = data.getString("locationName");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        // The coordinates are stored even when the request failed. The next checkLocation then
        // builds its user location from these values and compares it with the same cached
        // location, rather than with the older one.
        user.setLatitude((float)location.getLatitude());
        user.setLongitude((float)location.getLongitude());
        if(locationName != null)
        {
            user.setLocationName(locationName);
            checker.getStatusPrefs().edit().putLong("last_location_update_time", System.currentTimeMillis()).apply();
        }

        checker.checkStatus(false, callback);
    }
}
