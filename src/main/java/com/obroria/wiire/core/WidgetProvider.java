/*
 * Supplies an array of ChatModule instances through getWidgets.
 */
package com.obroria.wiire.core;

import com.obroria.wiire.core.module.ChatModule;

public interface WidgetProvider {
    public ChatModule[] getWidgets();
}
