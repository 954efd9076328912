/*
 * Creates and manages the SQLite file that holds one row per stored chat message. Each row has an
 * autoincrement id and is tagged with its owning user, chat and sender. The create statement runs
 * when the file is first opened. On a version bump the whole table is dropped and rebuilt, so
 * stored messages are discarded rather than migrated.
 */
package com.obroria.wiire.core.chatstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatMessageDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes the next open run onUpgrade, which wipes every stored message.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "chats.db";

    public static final String TABLE_NAME = "chat_messages";

    /**
     * The column order in the create statement fixes the indexes that ChatMessageStore.fromCursor
     * reads: _id 0, user 1, chat 2, sender 3, json 4, timestamp 5, status 6.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_SENDER_ID = "sender_id";
    public static final String COLUMN_MESSAGE_JSON = "message_json";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_STATUS = "status";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_USER_ID + " text not null, "
            + COLUMN_CHAT_ID + " text not null, "
            + COLUMN_SENDER_ID + " text not null, "
            + COLUMN_MESSAGE_JSON + " text not null, "
            + COLUMN_TIMESTAMP + " integer not null, "
            + COLUMN_STATUS + " integer not null "
            + ");";

    public ChatMessageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted, so any version change drops all rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
