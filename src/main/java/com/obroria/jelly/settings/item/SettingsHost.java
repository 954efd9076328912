/*
 * Lets settings rows ask their container for a confirmation dialog, given title and body string
 * resource ids.
 */
package com.obroria.jelly.settings.item;

import com.obroria.jelly.util.fragments.AlertListener;

public interface SettingsHost {
    
    void showConfirmDialog(int title, int body, AlertListener listener);
    
}
