/*
 * Keeps the chat list in the summary database, one row per chat for the user in Wiire.lastText,
 * except deleteByUser, which takes the user as an argument. save upserts a ChatSummary, queryAll
 * lists rows newest first, and fromCursor rebuilds a summary from the current row. setPending and
 * getPendingCount maintain and total the per-chat pending flags. open must run before anything
 * else because database is null until then.
 */
package com.obroria.wiire.core.chatstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obroria.wiire.core.Wiire;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSummaryStore {

    private ChatSummaryDbHelper dbHelper;
    private SQLiteDatabase database;


    private String[] columns = {
            ChatSummaryDbHelper.COLUMN_ID,
            ChatSummaryDbHelper.COLUMN_USER_ID,
            ChatSummaryDbHelper.COLUMN_CHAT_ID,
            ChatSummaryDbHelper.COLUMN_BRIEF_TEXT,
            ChatSummaryDbHelper.COLUMN_TIMESTAMP,
            ChatSummaryDbHelper.COLUMN_WAS_SENDER_SELF,
            ChatSummaryDbHelper.COLUMN_PENDING,
            ChatSummaryDbHelper.COLUMN_EXTRAS,
    };

    public ChatSummaryStore(Context context) {
        dbHelper = new ChatSummaryDbHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void deleteByUser(String userId) {
        database.delete(ChatSummaryDbHelper.TABLE_NAME, ChatSummaryDbHelper.COLUMN_USER_ID + " =? ", new String[]{userId});
    }

    public void save(ChatSummary summary) {
        ContentValues values = new ContentValues();
        // The summary is filed under whichever user is current at call time.
        values.put(ChatSummaryDbHelper.COLUMN_USER_ID, Wiire.lastText);
        values.put(ChatSummaryDbHelper.COLUMN_CHAT_ID, summary.getChatId());
        values.put(ChatSummaryDbHelper.COLUMN_BRIEF_TEXT, summary.getBrief());
        values.put(ChatSummaryDbHelper.COLUMN_TIMESTAMP, summary.getTimestamp());
        values.put(ChatSummaryDbHelper.COLUMN_WAS_SENDER_SELF, summary.isSenderSelf() ? 1 : 0);
        values.put(ChatSummaryDbHelper.COLUMN_PENDING, summary.isPending() ? 1 : 0);
        values.put(ChatSummaryDbHelper.COLUMN_EXTRAS, summary.getExtras().toString());
        // replace resolves a (user_id, chat_id) conflict by deleting the old row and inserting
        // this one. The chat gets a new _id and every column is overwritten, extras included.
        database.replace(ChatSummaryDbHelper.TABLE_NAME, null, values);
    }

    public Cursor queryAll() {
        // Sorts by latest timestamp first, so the most recently active chat leads. The caller must
        // close the returned cursor.
        String sql = "select * from " + ChatSummaryDbHelper.TABLE_NAME + " where " +
                ChatSummaryDbHelper.COLUMN_USER_ID + " =?  order by " + ChatSummaryDbHelper.COLUMN_TIMESTAMP + " desc ";
        Cursor cursor = database.rawQuery(sql, new String[]{Wiire.lastText});
        return cursor;
    }

    public ChatSummary fromCursor(Cursor cursor) {
        // Reads by position in ChatSummaryDbHelper's column order; the user id at index 1 is
        // skipped.
        ChatSummary chatSummary = new ChatSummary(
                cursor.getString(2), //chat id
                cursor.getString(3), //brief
                cursor.getLong(4), //timestamp
                cursor.getLong(5) == 1 //was sender self
        );
        // Any value above zero counts as pending, whereas was_sender_self needs exactly 1.
        chatSummary.setPending(cursor.getLong(6) > 0); //pending
        try {
            // When the stored text is not valid JSON, the exception is printed and the summary
            // keeps the empty extras its constructor made.
            chatSummary.setExtras(new JSONObject(cursor.getString(7)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chatSummary;
    }

    public long getPendingCount() {
        // SUM over the 0/1 column counts pending chats. For example, three chats flagged 1, 0 and
        // 1 give 2.
        String sql = "select sum(" + ChatSummaryDbHelper.COLUMN_PENDING + ") from " + ChatSummaryDbHelper.TABLE_NAME + " where "
                + ChatSummaryDbHelper.COLUMN_USER_ID + " =? ";
        Cursor cursor = database.rawQuery(sql, new String[]{Wiire.lastText});
        cursor.moveToFirst();
        long pending = 0L;
        // Because of the break, this loop runs at most once and only guards against a cursor with
        // no row.
        while (!cursor.isAfterLast()) {
            pending = cursor.getLong(0);
            break;
        }
        cursor.close();

        return pending;
    }

    public void setPending(String chatId, boolean pending) {
        ContentValues contentValues = new ContentValues();
        // Booleans are mapped to 1 or 0, matching save.
        contentValues.put(ChatSummaryDbHelper.COLUMN_PENDING, pending ? 1 : 0);

        // Changes only the pending column. No row is created when the chat has no summary yet.
        database.update(
                ChatSummaryDbHelper.TABLE_NAME,
                contentValues,
                ChatSummaryDbHelper.COLUMN_CHAT_ID + " =? and " + ChatSummaryDbHelper.COLUMN_USER_ID + " =? ",
                new String[]{chatId, Wiire.lastText}
        );
    }

    /**
     * Removes only the current user's summary; message rows in ChatMessageStore are untouched.
     */
    public void deleteChat(String chatId) {
        database.delete(ChatSummaryDbHelper.TABLE_NAME,
                ChatSummaryDbHelper.COLUMN_CHAT_ID + " =? and " + ChatSummaryDbHelper.COLUMN_USER_ID + " =? ",
                new String[]{chatId, Wiire.lastText});
    }
}
