/*
 * Callback for a chosen meme; MemePickerDialog accepts null to clear the selection.
 */
package com.obroria.wiire.core.meme;

public interface MemeSelectionListener {
    public void onMemeSelected(Meme meme);
}
