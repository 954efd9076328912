/*
 * Gets chat modules from a subclass hook and sets each one's enabled flag from a config JSON
 * boolean keyed by module name, treating a missing key as enabled.
 */
package com.obroria.wiire.core.module;

import android.content.Context;

import com.obroria.wiire.core.Wiire;

public abstract class ModuleRegistry {
    protected abstract ChatModule[] createModules(Context context);

    public ChatModule[] loadModules(Context context) {
        ChatModule[] chatModules = createModules(context);
        for (ChatModule chatModule : chatModules) {
            // Modules are enabled unless the config turns them off by name
            chatModule.setEnabled(Wiire.configLoader.getJson().optBoolean(chatModule.getModuleName(), true));
        }

        // The array that createModules returned is handed back as is, with each module's enabled
        // flag already set.
        return chatModules;
    }
}
