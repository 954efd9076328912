/*
 * Gates chat add-ons behind a subscription. One method answers whether a named add-on may be used.
 * The other closes the current add-on and starts the purchase flow. Both read the remote config
 * JSON through AppServices. The add-ons shown call the first in their constructor and the second
 * from refresh while locked.
 */
package com.obroria.jelly.chat.addons;

import android.app.Activity;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.telcel.TelcelHost;
import com.obroria.jelly.telcel.TelcelPurchaseOptions;
import com.obroria.wiire.core.module.ModuleListener;

import org.json.JSONArray;

public class ChatAddonHelper {

    /**
     * Subscribers unlock everything. Otherwise a name is premium only if it equals an entry of the
     * addons_premium array, so a missing array or an unlisted name counts as free.
     */
    public static boolean isFreeAddon(String name) {
        if(AppServices.getSocialHub().isSubscribed()) {
            return true;
        }

        JSONArray premiumAddons = AppServices.getRemoteConfig().getJson().optJSONArray("addons_premium");
        if(premiumAddons == null) {
            return true;
        }

        int len = premiumAddons.length();
        for(int i = 0 ; i < len; i++) {
            if (premiumAddons.optString(i, "").equals(name)) {
                return false;
            }
        }
        return true;
    }

    public static void openStore(Activity activity, ModuleListener listener) {
        // The add-on is closed first, even when the activity is not a TelcelHost; in that case
        // nothing else happens.
        listener.onModuleClosed();

        if(activity instanceof TelcelHost) {
            String chatsWidget = AppServices.getRemoteConfig().getJson().optString("source_id_chats", "");
            // source_id_chats wins when it is non-empty; otherwise source_id_store is used,
            // falling back to 11324 when that key is absent.
            String sourceSID = chatsWidget.isEmpty() ? AppServices.getRemoteConfig().getJson().optString("source_id_store", "11324") : chatsWidget;
            ((TelcelHost) activity).getSubscriptionGate().open(new TelcelPurchaseOptions().setSource(sourceSID));
        }
    }


}
