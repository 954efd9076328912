/*
 * Looks up display names for a set of profile ids with a single getNames request. Each id maps to
 * a one-entry map under the key name. That entry holds the reply's string for the id, or an empty
 * string when the reply lacks that id.
 */
package com.obroria.jelly.user;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NameFetcher
{
    public Map<String, ? extends Map<String,String>> fetchNames(Set<String> ids, UserFlags flags)
    {
        Map<String, Map<String,String>> names = new HashMap<>();

        // If the request or the parsing fails, no entry has been added yet, so the caller gets an
        // empty map rather than an exception.
        try
        {
            JSONObject json = new JSONObject();
            json.put("profileIds", new JSONArray(ids));

            HttpResponse response = new RequestSender().post("getNames", json);
            String json2 = EntityUtils.toString(response.getEntity());
            JSONObject result = new JSONObject(json2);

            for(String profileId : ids)
            {
                Map<String,String> identity = new HashMap<>();
                identity.put("name", result.optString(profileId, ""));
                names.put(profileId, identity);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return names;
    }
}
