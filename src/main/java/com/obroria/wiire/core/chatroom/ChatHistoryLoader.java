/*
 * Loads a chat room's stored messages page by page from Wiire.chatDatabase and turns each record
 * into a ChatItem. The cursor opens on the first loadNextPage call and is kept between calls, so
 * each page continues where the last stopped. Once the cursor is exhausted it is closed and
 * hasMore stays false, so later calls return empty lists. loadMissingItems keeps pulling pages
 * until it meets a message that is not newer than the given items. Type 0 records become text
 * items, and other types go to the modules that report support for them.
 */
package com.obroria.wiire.core.chatroom;

import android.database.Cursor;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.text.ChatItemText;
import com.obroria.wiire.core.chatstore.ChatMessageRecord;
import com.obroria.wiire.core.module.ChatModule;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryLoader {

    /**
     * This is the number of records consumed per call, and records that fail to convert still
     * count toward it.
     */
    private int pageSize;
    private boolean hasMore = true;
    private ChatModule[] addons;
    private String roomId;

    private Cursor cursor;

    public ChatHistoryLoader(ChatModule[] addons, String roomId, int pageSize) {
        this.addons = addons;
        this.roomId = roomId;
        this.pageSize = pageSize;
    }

    @Override
    protected void finalize() throws Throwable {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.finalize();
    }

    public ArrayList<ChatItem> loadNextPage() {
        ArrayList<ChatItem> messages = new ArrayList<>();

        if (cursor == null) {
            cursor = Wiire.chatDatabase.queryAllForChat(roomId);
            cursor.moveToFirst();
        }

        if (hasMore) {
            // For example, with pageSize 20 and 45 records the pages hold 20, 20 and 5 items, and
            // after the third hasMore is false and the cursor is closed.
            for (int positionInPage = 0; !cursor.isAfterLast() && positionInPage < pageSize; ++positionInPage) {
                ChatMessageRecord chatMessage = Wiire.chatDatabase.fromCursor(cursor);

                ChatItem chatItem = toChatItem(chatMessage);
                if (chatItem != null) {
                    messages.add(chatItem);
                }

                cursor.moveToNext();
            }
            hasMore = !cursor.isAfterLast();

            if (!hasMore) {
                cursor.close();
            }
        }

        return messages;
    }

    public ArrayList<ChatItem> loadMissingItems(ArrayList<ChatItem> items) {
        ArrayList<ChatItem> newItems = new ArrayList<>();

        // isNewer stops at the first item from the same sender, so reversing makes that the last
        // such item in the given list.
        ArrayList<ChatItem> reversedList = new ArrayList<>(items);
        Collections.reverse(reversedList);
        boolean foundExistingMessage = false;
        // Once an existing message is seen, the rest of that page is still checked, so later newer
        // items on it are kept.
        while (hasMore() && !foundExistingMessage) {

            for (ChatItem item : loadNextPage()) {
                if (isNewer((BaseChatItem) item, reversedList)) {
                    newItems.add(item);
                } else {
                    foundExistingMessage = true;
                }
            }

        }

        return newItems;
    }

    private boolean isNewer(BaseChatItem item, ArrayList<ChatItem> items) {
        for (ChatItem i : items) {
            // For example, if the last item from sender A has timestamp 1000, an item from A at
            // 1200 is newer, but one at 1000 is not. A sender absent from the list always counts
            // as newer.
            if (i instanceof BaseChatItem && ((BaseChatItem) i).senderId.equals(item.senderId)) {
                return ((BaseChatItem) i).metaData.getTimestamp() < item.metaData.getTimestamp();
            }
        }
        return true;
    }

    public boolean hasMore() {
        return hasMore;
    }

    protected ChatItem toChatItem(ChatMessageRecord chatMessage) {
        ChatItem t = null;
        try {
            JSONObject data = new JSONObject(chatMessage.messageJson);
            // getInt throws JSONException when "type" is absent, which is caught below and leaves
            // the result null.
            int type = data.getInt("type");

            // type 0 is a plain text message, the rest is handled by the addons
            if (type == 0) {
                t = new ChatItemText(chatMessage.senderId);
                t.readJson(data);
            } else {
                // The loop does not break, so when several modules support a type the last one's
                // result is used.
                for (ChatModule addon : addons) {
                    if (addon.isTypeSupported(type)) {
                        t = addon.parseChatItem(data, type, chatMessage.senderId);
                    }
                }
            }
        } catch (JSONException ignore) {
        }
        if (t != null) {
            // The database status and timestamp overwrite whatever the JSON carried.
            if (t instanceof BaseChatItem) {
                ((BaseChatItem) t).metaData.setCount(chatMessage.status);
                ((BaseChatItem) t).metaData.setTimestamp(chatMessage.timestamp);
            }
        }
        return t;
    }
}
