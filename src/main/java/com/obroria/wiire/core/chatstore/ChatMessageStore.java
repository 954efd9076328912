/*
 * Reads and writes chat message rows through ChatMessageDbHelper. Most queries, updates and
 * deletes are scoped to the current user value in Wiire.lastText, but deleteByUser and deleteChat
 * take the user as an argument. open must run first, since database stays null until then. Items
 * enter through insert as serialised JSON, are found later by sender, chat and timestamp for
 * status changes or deletion, and come back as cursors that fromCursor turns into
 * ChatMessageRecord objects. insert, updateStatus, deleteMessage and deleteChat are synchronized
 * on the store; deleteByUser and the queries are not.
 */
package com.obroria.wiire.core.chatstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;

import org.json.JSONException;

public class ChatMessageStore {
    private ChatMessageDbHelper dbHelper;
    private SQLiteDatabase database;

    public ChatMessageStore(Context context) {
        dbHelper = new ChatMessageDbHelper(context);
    }

    public void open() {
        // The returned handle is kept and shared by every later call; opening may create the file
        // or trigger onUpgrade.
        database = dbHelper.getWritableDatabase();
    }

    public void deleteByUser(String userId) {
        // Removes the user's messages across all chats; the deleted count is discarded.
        database.delete(ChatMessageDbHelper.TABLE_NAME, ChatMessageDbHelper.COLUMN_USER_ID + " =? ", new String[]{userId});
    }

    public synchronized void insert(ChatItem chatItem, String chatId) {
        // Items that are not a BaseChatItem are skipped without notice, because sender id and
        // metadata are read from that subclass.
        if (chatItem instanceof BaseChatItem) {
            BaseChatItem chatItem1 = (BaseChatItem) chatItem;
            try {
                ContentValues values = new ContentValues();
                // The owner comes from Wiire.lastText, not from the item, and the later lookups
                // match on the same value, so it must not change between writing and reading.
                values.put(ChatMessageDbHelper.COLUMN_USER_ID, Wiire.lastText);
                values.put(ChatMessageDbHelper.COLUMN_CHAT_ID, chatId);
                values.put(ChatMessageDbHelper.COLUMN_SENDER_ID, chatItem1.senderId);
                values.put(ChatMessageDbHelper.COLUMN_MESSAGE_JSON, chatItem.toJson().toString());
                values.put(ChatMessageDbHelper.COLUMN_TIMESTAMP, chatItem1.metaData.getTimestamp());
                // The status column is seeded from the metadata count.
                values.put(ChatMessageDbHelper.COLUMN_STATUS, chatItem1.metaData.getCount());

                // SQLiteDatabase.insert returns -1 on a failure such as a null in a not-null
                // column; that result is dropped here.
                database.insert(ChatMessageDbHelper.TABLE_NAME, null, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void updateStatus(String chatId, String senderId, String timestamp, int status) {
        // status is spliced in as an int, while the four filters are bound. The timestamp arrives
        // as a String; SQLite applies the column's integer affinity to it, so "1500" matches a
        // stored 1500.
        String sql = "UPDATE " + ChatMessageDbHelper.TABLE_NAME + " SET " + ChatMessageDbHelper.COLUMN_STATUS + " = " + status + " WHERE "
                + ChatMessageDbHelper.COLUMN_SENDER_ID + " = ? AND "
                + ChatMessageDbHelper.COLUMN_USER_ID + " = ? AND "
                + ChatMessageDbHelper.COLUMN_CHAT_ID + " = ? AND "
                + ChatMessageDbHelper.COLUMN_TIMESTAMP + " = ?";
        // Bound values must follow the placeholder order: sender, user, chat, timestamp. Every row
        // sharing that combination is updated together.
        database.execSQL(sql, new Object[]{senderId, Wiire.lastText, chatId, timestamp});
    }

    public synchronized void deleteMessage(BaseChatItem chatItem, String chatId) {
        // A message is identified by sender, user, chat and timestamp, not by _id. The timestamp
        // is written into the SQL as a long literal while the other three values are bound.
        String where = ChatMessageDbHelper.COLUMN_SENDER_ID + " =?  " + "and " +
                ChatMessageDbHelper.COLUMN_USER_ID + " =?  " + "and " +
                ChatMessageDbHelper.COLUMN_CHAT_ID + " =?  and " +
                ChatMessageDbHelper.COLUMN_TIMESTAMP + " = " + chatItem.metaData.getTimestamp();

        // Every matching row goes, so duplicates of the same message are removed together.
        database.delete(ChatMessageDbHelper.TABLE_NAME, where, new String[]{chatItem.senderId, Wiire.lastText, chatId});
    }

    public synchronized void deleteChat(String userId, String chatId) {
        // The user is taken from the argument rather than Wiire.lastText.
        String where = ChatMessageDbHelper.COLUMN_USER_ID + " =?  and " + ChatMessageDbHelper.COLUMN_CHAT_ID + " =? ";

        database.delete(ChatMessageDbHelper.TABLE_NAME, where, new String[]{userId, chatId});
    }

    public Cursor queryChat(String chatId, String senderId, long timestamp) {
        // Returns rows newest-inserted first, since _id is autoincrement. The caller owns the
        // cursor and must close it.
        String sql = "select * from " + ChatMessageDbHelper.TABLE_NAME + " where " +
                ChatMessageDbHelper.COLUMN_USER_ID + " =?  and " +
                ChatMessageDbHelper.COLUMN_CHAT_ID + " =?  and " +
                ChatMessageDbHelper.COLUMN_SENDER_ID + " =?  and " +
                ChatMessageDbHelper.COLUMN_TIMESTAMP + " = " + timestamp + " " +
                "order by " + ChatMessageDbHelper.COLUMN_ID + " DESC ";
        // Bound in placeholder order: user, chat, sender. The timestamp was already inlined.
        Cursor cursor = database.rawQuery(sql, new String[]{Wiire.lastText, chatId, senderId});
        return cursor;
    }

    public Cursor queryAllForChat(String chatId) {
        String sql = "select * from " + ChatMessageDbHelper.TABLE_NAME + " where " +
                ChatMessageDbHelper.COLUMN_USER_ID + " =?  and " +
                ChatMessageDbHelper.COLUMN_CHAT_ID + " =?  " +
                "order by " + ChatMessageDbHelper.COLUMN_ID + " DESC ";
        // Gives the same newest-first order over the whole chat for the current user. The cursor
        // stays open until the caller closes it.
        Cursor cursor = database.rawQuery(sql, new String[]{Wiire.lastText, chatId});
        return cursor;
    }

    public ChatMessageRecord fromCursor(Cursor cursor) {
        // Reads by position, which works because select * returns the create-table order. User (1)
        // and chat (2) are skipped. The cursor must already be on a row.
        ChatMessageRecord messageRecord = new ChatMessageRecord(this,
                cursor.getInt(0), //id
                cursor.getString(3), //sender id
                cursor.getString(4), //chat item json
                cursor.getLong(5), //timestamp
                cursor.getInt(6) //status
        );
        return messageRecord;
    }
}
