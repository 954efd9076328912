/*
 * Turns a latitude and longitude into a place name by requesting a geocoding URL built from a
 * string resource, parsing the JSON reply and handing the chosen name to a NameCallback. fetchName
 * runs queryAddress on a background task and then delivers the shared address field from
 * onPostExecute, so the callback runs only after the query has finished. address stays null if
 * nothing matches or the request fails, and on a reused instance it keeps the previous result.
 */
package com.obroria.jelly.util.location;

import com.obroria.jelly.AppServices;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationNameFetcher {

    /**
     * Written by queryAddress in the background and read by onPostExecute; nothing resets it
     * between calls.
     */
    String address;

    public LocationNameFetcher() {}

    public void fetchName(final float lat, final float lon, final NameCallback callback) {
        (new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... data) {
                queryAddress(lat, lon);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // notify callback
                callback.onNameResolved(address);
            }
        }).execute();
    }

    @SuppressWarnings("deprecation")
    final void queryAddress(float latitude, float longitude) {
        // The URL is the resource text followed by latitude, a comma, longitude and &sensor=false,
        // so 10.5 and -20.25 give ...10.5,-20.25&sensor=false.
        String googleMapUrl = AppServices.appContext.getString(com.obroria.jelly.plus.R.string.geocode_url) +
                              latitude + "," + longitude + "&sensor=false";

        AppServices.logInfo("[LocationNameFetcher] fetching from " + googleMapUrl);

        HttpGet httpGet = new HttpGet(googleMapUrl);

        try {
            HttpResponse response = new DefaultHttpClient().execute(httpGet);
            String result = EntityUtils.toString(response.getEntity());

            AppServices.logInfo("[LocationNameFetcher] response " +
                                response.getStatusLine().getStatusCode() + " " + result);

            JSONArray resultsArray = new JSONObject(result).getJSONArray("results"); // make an jsonObject in
            // order to parse the response

            AppServices.logInfo("[LocationNameFetcher] results " + resultsArray);

            // Once locality is true, every loop stops; maxAreaLevel keeps the deepest
            // administrative level seen so far, so a later, shallower level does not replace a
            // deeper one.
            boolean locality = false;
            int maxAreaLevel = 0;

            // loop among all results
            for (int i=0, j=resultsArray.length(); i<j && !locality; i++) {
                // all addresses are returned in "address_components"
                JSONArray addrArray = resultsArray.getJSONObject(i).optJSONArray(
                        "address_components");
                if (addrArray == null) {
                    continue;
                }
                // loop among all address components in this result
                for (int k=0, l=addrArray.length(); k<l && !locality; k++) {
                    boolean gotchu = false;
                    JSONObject addrObj = addrArray.getJSONObject(k);
                    JSONArray typesArray = addrObj.optJSONArray("types");
                    if (typesArray != null) {
                        // loop among all types in this address component
                        for (int m=0, n=typesArray.length(); m<n && !locality; m++) {
                            String typeName = typesArray.getString(m);
                            if (typeName.equalsIgnoreCase("locality")) {
                                locality = true;
                                gotchu = true;
                            } else if (typeName.contains("administrative_area_level_")) {
                                // This reads the single character after the prefix, so
                                // administrative_area_level_2 yields 2; with levels 1 then 2 the
                                // second component wins, and a later level 1 is ignored.
                                int areaLevel = Integer.parseInt(""+typeName.charAt(
                                        "administrative_area_level_".length()));
                                if (areaLevel > maxAreaLevel) {
                                    maxAreaLevel = areaLevel;
                                    gotchu = true;
                                }
                            }
                        }
                    }
                    // gotchu is set when this component matched locality or raised the maximum
                    // level, so its long_name becomes the current answer; a locality match is
                    // final because all the loops then stop.
                    if (gotchu) {
                        // woot, set the address here
                        address = addrObj.optString("long_name", "");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing results array, leaves address unchanged, and the
            // callback still runs with that value.
            e.printStackTrace();
        }
    }

}
