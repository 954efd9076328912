/*
 * Copies the text of the host's selected chat items to the clipboard as one newline-joined string,
 * then shows a short confirmation toast.
 */
package com.obroria.wiire.core.menu.action;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;

public class CopyAction extends ChatAction
{
    public CopyAction(Activity activity, ChatActionHost host)
    {
        super(activity, host);
    }

    @Override
    public int getTitleResId()
    {
        return StringIds.w_copy;
    }

    @Override
    public int getIconResId()
    {
        return DrawableIds.ic_action_copy;
    }

    @Override
    public void execute()
    {
        String copied = "";
        // Only BaseChatItem instances with non-empty text contribute, each adding its text plus a
        // newline; for example "hi" and "yo" give "hi\nyo\n".
        for (ChatItem item : host.getSelectedItems())
        {
            copied += (item instanceof BaseChatItem && !((BaseChatItem)item).text.isEmpty() ? ((BaseChatItem)item).text + "\n" : "");
        }
        // Drops the trailing newline, so "hi\nyo\n" becomes "hi\nyo"; the length check keeps an
        // empty result away from substring.
        if (copied.length() > 0) copied = copied.substring(0, copied.length() - 1);

        // Below API level 11 only the older text ClipboardManager exists; newer levels store a
        // ClipData with a plain-text label.
        if (Build.VERSION.SDK_INT < 11)
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copied);
        }
        else
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Wiires" , copied);
            clipboard.setPrimaryClip(clip);
        }

        // The toast is shown even when no selected item had text and an empty string was copied.
        Toast.makeText(activity, StringIds.w_copied_text, Toast.LENGTH_SHORT).show();
    }
}
