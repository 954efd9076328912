/*
 * Callback taking one JSON object, used to observe new-post requests before they are sent.
 */
package com.obroria.hurly.core.post;

import org.json.JSONObject;

public interface JsonResultListener {
    void onResult(JSONObject json);
}
