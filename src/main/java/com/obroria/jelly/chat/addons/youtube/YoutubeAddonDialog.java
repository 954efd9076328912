/*
 * Search dialog that serves as its own listener to restyle the core YouTube search UI. Result rows
 * get an oblique title font and a regular details font. The search field gets the regular font
 * once the dialog is shown. Both hooks find their views by id and cast them to TextView, so those
 * ids must exist in the layouts supplied by the base dialog.
 */
package com.obroria.jelly.chat.addons.youtube;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.typeface.FontFamily;
import com.obroria.jelly.util.typeface.TypefaceCache;
import com.obroria.wiire.core.youtube.YoutubeDialogListener;
import com.obroria.wiire.core.youtube.YoutubeSearchDialog;

public class YoutubeAddonDialog extends YoutubeSearchDialog implements YoutubeDialogListener {
    /**
     * Returning this routes the row-creation and dialog-shown callbacks to the two methods below.
     */
    @Override
    protected YoutubeDialogListener getDialogListener() {
        return this;
    }

    @Override
    public void onItemViewCreated(View convertView) {
        ((TextView) convertView.findViewById(R.id.w_chat_addon_dialog_youtube_item_title_textview)).setTypeface(TypefaceCache.getTypeface(convertView.getContext(), FontFamily.HelveticaOblique));
        ((TextView) convertView.findViewById(R.id.w_chat_addon_dialog_youtube_item_details_textview)).setTypeface(TypefaceCache.getTypeface(convertView.getContext(), FontFamily.HelveticaLT));
    }

    @Override
    public void onDialogShown(Dialog d) {
        ((TextView) d.findViewById(R.id.w_chat_addon_dialog_youtube_search_edittext)).setTypeface(TypefaceCache.getTypeface(d.getContext(), FontFamily.HelveticaLT));
    }
}
