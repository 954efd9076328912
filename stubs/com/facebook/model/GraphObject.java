// Stand-in for the Facebook SDK 3 com.facebook.model.GraphObject (not served).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
