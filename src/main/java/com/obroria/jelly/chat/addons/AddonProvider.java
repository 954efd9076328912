/*
 * Supplies the chat module registry with the app's seven add-ons, each built from the same
 * context. The array order here is the order in which the registry receives them.
 */
package com.obroria.jelly.chat.addons;

import android.content.Context;

import com.obroria.jelly.chat.addons.audio.AudioAddon;
import com.obroria.jelly.chat.addons.flickr.FlickrAddon;
import com.obroria.jelly.chat.addons.gifts.GiftAddon;
import com.obroria.jelly.chat.addons.location.LocationAddon;
import com.obroria.jelly.chat.addons.meme.MemeAddon;
import com.obroria.jelly.chat.addons.photovideo.PhotoVideoAddon;
import com.obroria.jelly.chat.addons.youtube.YoutubeAddon;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.module.ModuleRegistry;

public class AddonProvider extends ModuleRegistry {

    @Override
    protected ChatModule[] createModules(Context context) {
        return new ChatModule[]{
                new PhotoVideoAddon(context),
                new LocationAddon(context),
                new MemeAddon(context),
                new AudioAddon(context),
                new YoutubeAddon(context),
                new FlickrAddon(context),
                new GiftAddon(context),
        };
    }

}
