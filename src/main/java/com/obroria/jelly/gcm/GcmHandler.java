/*
 * Contract for push handlers: `getType` decides which messages reach `handle`.
 */
package com.obroria.jelly.gcm;

import android.content.Context;

import org.json.JSONObject;

public interface GcmHandler {
    void handle(Context context, JSONObject content);
    String getType();
}
