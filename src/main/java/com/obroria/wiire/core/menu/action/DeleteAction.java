/*
 * Deletes each selected chat item from the chat database under the host's conversation, then
 * clears the host's selection.
 */
package com.obroria.wiire.core.menu.action;

import android.app.Activity;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;

public class DeleteAction extends ChatAction
{
    public DeleteAction(Activity activity, ChatActionHost host)
    {
        super(activity, host);
    }

    @Override
    public int getTitleResId()
    {
        return StringIds.w_delete;
    }

    @Override
    public int getIconResId()
    {
        return DrawableIds.ic_action_discard;
    }

    @Override
    public void execute()
    {
        // Read once before the loop, so every item is deleted under the same conversation id.
        String conversationId = host.getConversationId();
        for (ChatItem item : host.getSelectedItems())
        {
            // Each selected item must be a BaseChatItem; any other ChatItem throws
            // ClassCastException here, ending the loop before the selection is cleared.
            Wiire.chatDatabase.deleteMessage((BaseChatItem)item, conversationId);
        }
        host.clearSelection();
    }
}
