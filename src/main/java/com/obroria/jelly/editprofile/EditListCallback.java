/*
 * Told when the edited list changes and when its dialog closes.
 */
package com.obroria.jelly.editprofile;

public interface EditListCallback {

    void onChanged();

    void onDismissed();
}
