/*
 * Static, process-wide map from user id to that user's string properties, such as name and
 * profilePictureUrl, filled by name and picture fetches. Merging overwrites field by field.
 */
package com.obroria.jelly.forum;

import java.util.HashMap;
import java.util.Map;

public class UserPropertiesCache {

    private static Map<String, HashMap<String,String>> cache = new HashMap<String, HashMap<String, String>>();

    public static void mergeUsers(Map<String, ? extends Map<String, String>> users) {
        for(String uid : users.keySet()) {
            if(cache.containsKey(uid)) {
                mergeInto(cache.get(uid), users.get(uid));
            }
            else {
                // A new user's map is stored as given, not copied, so it must be a HashMap and
                // later changes to it show in the cache.
                cache.put(uid, (HashMap<String, String>)users.get(uid));
            }
        }
    }

    private static void mergeInto(Map<String, String> previous, Map<String, String> replacement) {
        for(String field : replacement.keySet()) {
            previous.put(field, replacement.get(field));
        }
    }

    public static String getProperty(String uid, String property) {
        String value = null;

        try {
            // An unknown uid makes cache.get return null; the resulting exception is caught and
            // null returned.
            value = cache.get(uid).get(property);
        }
        catch(Exception e) {

        }
        return value;
    }

    public static Map<String, HashMap<String, String>> getCache() {
        return cache;
    }
}
