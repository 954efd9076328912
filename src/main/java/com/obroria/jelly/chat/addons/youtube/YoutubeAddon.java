/*
 * Gates the core YouTube add-on by subscription and tracks a youtube-sent event on each support
 * check. It also supplies YoutubeAddonDialog as the search dialog so the app's typefaces apply.
 */
package com.obroria.jelly.chat.addons.youtube;

import android.content.Context;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.addons.ChatAddonHelper;
import com.obroria.wiire.core.youtube.YoutubeChatAddon;
import com.obroria.wiire.core.youtube.YoutubeSearchDialog;

public class YoutubeAddon extends YoutubeChatAddon {

    public YoutubeAddon(Context context) {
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
    public boolean isChatSupported(String id) {
        AppServices.getBootstrapper().trackEvent("chat", "youtubesent", null, -1L, null);
        return super.isChatSupported(id);
    }

    @Override
    protected YoutubeSearchDialog createDialog() {
        return new YoutubeAddonDialog();
    }
}
