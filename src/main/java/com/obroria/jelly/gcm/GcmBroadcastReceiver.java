/*
 * Receives push broadcasts, skips an immediate repeat of the previous extras, and makes sure Wiire
 * and `AppServices` are initialized. It then hands the JSON "message" extra to the registered
 * handlers by type. Handlers of type "0" run when a non-empty "noprofile" extra is present. For a
 * logged-in user, the handler whose type equals `messageType` runs only if the "profileId" extra
 * matches the current profile. Broadcasts without `messageType` go to `NotificationReceiver`. The
 * previous extras are kept in a static field and compared through `bundlesEqual`.
 */
package com.obroria.jelly.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obroria.hurly.core.NotificationReceiver;
import com.obroria.jelly.AppServices;
import com.obroria.wiire.core.Wiire;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so each handler instance and its cached poster and context live as long as the
     * process, across broadcasts.
     */
    private static GcmHandler[] handlers = {new PendingUsersGcmHandler(), new GeneralGcmHandler(), new ForumNotificationsReceiver()};

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle curExtras = intent.getExtras();
        // The same extras may be delivered twice in a row; handle them only once
        if (lastExtras == null || !bundlesEqual(curExtras, lastExtras)) {
            // Initializes Wiire and `AppServices` when they are not set up yet, because the
            // dispatch below reads the server manager.
            if(Wiire.soundPlayer == null)
                Wiire.refresh(context);
            if(AppServices.getServerManager() == null)
                AppServices.ensureInitialized(context);
            if(AppServices.getServerManager().isLoggedIn())
                Wiire.lastText = AppServices.getServerManager().getProfileId();
            AppServices.logInfo("Receiving gcm " + curExtras.getString("message") + " " + curExtras.getString("profileId") + " " + curExtras.getString("messageType"));
            if (curExtras.getString("noprofile", "") != "") {
                for (GcmHandler handler : handlers) {
                    if (handler.getType().equals("0")) {
                        try {
                            handler.handle(context, new JSONObject(curExtras.getString("message")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (AppServices.getServerManager().isLoggedIn()) {
                String profileId = AppServices.getServerManager().getProfileId();
                // A message is delivered only to the account it names; a null current profile id
                // delivers nothing here.
                if (profileId != null && profileId.equals(curExtras.getString("profileId"))) {
                    for (GcmHandler handler : handlers) {
                        if (handler.getType().equals(curExtras.getString("messageType"))) {
                            try {
                                handler.handle(context, new JSONObject(curExtras.getString("message")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            if (!curExtras.containsKey("messageType")) {
                new NotificationReceiver().onReceive(context, intent);
            }
        }
        // Runs even when the broadcast was skipped, so only back-to-back duplicates are dropped.
        // For example, the sequence A, A, B, A handles the first A, then B, then the last A.
        lastExtras = curExtras;
    }

    private static Bundle lastExtras = null;

    /**
     * Equal when both bundles have the same size and each key of `bundle1` maps to an equal value
     * in `bundle2`. Nested bundles are compared recursively first, and both-null values count as
     * equal.
     */
    public static boolean bundlesEqual(Bundle bundle1, Bundle bundle2)
    {
        if (bundle1.size() != bundle2.size())
        {
            return false;
        }

        Iterator<String> iterator = bundle1.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            Object value1 = bundle1.get(key);
            Object value2 = bundle2.get(key);
            if (value1 instanceof Bundle && value2 instanceof Bundle &&
                    !bundlesEqual((Bundle) value1, (Bundle) value2))
            {
                return false;
            }

            // A value present on only one side means the bundles differ; this also catches a key
            // that is missing from `bundle2`.
            if ((value1 == null && value2 != null) || (value1 != null && value2 == null))
            {
                return false;
            }

            if (value1 != null && !value1.equals(value2))
                return false;
        }

        return true;
    }
}
