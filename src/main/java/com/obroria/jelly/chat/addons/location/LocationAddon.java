/*
 * Applies the subscription gate to the core location add-on and records a location-sent event. The
 * add-on is loaded only when ChatAddonHelper reports it free, and refresh opens the store while it
 * is locked.
 */
package com.obroria.jelly.chat.addons.location;

import android.content.Context;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.addons.ChatAddonHelper;
import com.obroria.wiire.core.location.LocationChatAddon;

public class LocationAddon extends LocationChatAddon {


    public LocationAddon(Context context) {
        super(context);
        this.loaded = ChatAddonHelper.isFreeAddon(getModuleName());
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!isLoaded()) {
            ChatAddonHelper.openStore(activity, listener);
        }
    }

    /**
     * The event is tracked on every support check, before the base result is known and regardless
     * of it.
     */
    @Override
    public boolean isChatSupported(String id) {
        AppServices.getBootstrapper().trackEvent("chat", "locationsent", null, -1L, null);
        return super.isChatSupported(id);
    }
}
