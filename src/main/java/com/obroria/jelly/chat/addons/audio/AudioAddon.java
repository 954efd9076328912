/*
 * Wraps the core mic add-on with the subscription gate. It is marked loaded only when
 * ChatAddonHelper reports it free, refresh opens the store while it is locked, and each audio send
 * is tracked as a chat event after the base send.
 */
package com.obroria.jelly.chat.addons.audio;

import android.content.Context;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.addons.ChatAddonHelper;
import com.obroria.wiire.core.mic.MicAddon;

public class AudioAddon extends MicAddon {

    public AudioAddon(Context context) {
        super(context);
        this.loaded = ChatAddonHelper.isFreeAddon(getModuleName());
    }

    @Override
    public void refresh() {
        super.refresh();
        if(!isLoaded()) {
            ChatAddonHelper.openStore(activity, listener);
        }
    }

    @Override
    public void sendAudio(String id) {
        super.sendAudio(id);
        AppServices.getBootstrapper().trackEvent("chat", "audiosent", null, -1L, null);
    }


}
