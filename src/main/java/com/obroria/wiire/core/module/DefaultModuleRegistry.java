/*
 * Supplies ModuleRegistry with the standard set of six chat add-ons, building new instances on
 * every createModules call.
 */
package com.obroria.wiire.core.module;

import android.content.Context;

import com.obroria.wiire.core.imagesearch.ImageSearchAddon;
import com.obroria.wiire.core.location.LocationChatAddon;
import com.obroria.wiire.core.meme.MemeChatAddon;
import com.obroria.wiire.core.mic.MicAddon;
import com.obroria.wiire.core.photovideo.PhotoOrVideoAddon;
import com.obroria.wiire.core.youtube.YoutubeChatAddon;

public class DefaultModuleRegistry extends ModuleRegistry {
    @Override
    protected ChatModule[] createModules(Context context) {
        // Every module gets the same context, so an Activity context gives each of them an
        // activity reference through the ChatModule constructor.
        return new ChatModule[]{
                new PhotoOrVideoAddon(context),
                new LocationChatAddon(context),
                new MemeChatAddon(context),
                new MicAddon(context),
                new YoutubeChatAddon(context),
                new ImageSearchAddon(context)
        };
    }
}
