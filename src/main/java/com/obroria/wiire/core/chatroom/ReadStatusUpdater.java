/*
 * Refreshes the read status of chat items. For each item it queries the room's stored record at
 * the item's timestamp. When the stored status differs from the item's count, it passes the item's
 * text and the new status to onMessage.
 */
package com.obroria.wiire.core.chatroom;

import android.database.Cursor;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatstore.ChatMessageRecord;

import java.util.ArrayList;

public class ReadStatusUpdater {

    public void markRead(String roomId, ArrayList<ChatItem> items) {
        for (ChatItem chatItem : items) {
            BaseChatItem item = (BaseChatItem) chatItem;
            Cursor cursor = Wiire.chatDatabase.queryChat(roomId, Wiire.lastText, item.metaData.getTimestamp());

            // From before the first row this moves to the first result, and an empty result leaves
            // the cursor after the last row so the item is skipped.
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
                ChatMessageRecord record = Wiire.chatDatabase.fromCursor(cursor);
                if (record.status != item.metaData.getCount()) {
                    item.onMessage(item.metaData.getText(), record.status);
                }
            }
            cursor.close();
        }
    }

}
