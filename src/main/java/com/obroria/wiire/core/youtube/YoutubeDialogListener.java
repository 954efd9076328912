/*
 * Declares two callbacks: one receives a created item View, the other a shown Dialog.
 */
package com.obroria.wiire.core.youtube;

import android.app.Dialog;
import android.view.View;

public interface YoutubeDialogListener {
	public void onItemViewCreated(View view);
    public void onDialogShown(Dialog dialog);
}
