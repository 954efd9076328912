/*
 * Creates and manages a separate SQLite file with one summary row per user and chat. Each row
 * holds preview text, a timestamp, two 0/1 flags and an optional JSON extras string. The UNIQUE
 * (user_id, chat_id) constraint lets ChatSummaryStore.save replace an existing row instead of
 * adding a second one. An upgrade drops and recreates the table, discarding all summaries.
 */
package com.obroria.wiire.core.chatstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatSummaryDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "last_chats.db";

    /**
     * This is the same table name as the message store, but it lives in a different database file,
     * so the two never meet.
     */
    public static final String TABLE_NAME = "chat_messages";

    /**
     * The column order in the create statement fixes the indexes ChatSummaryStore.fromCursor
     * reads, from _id at 0 through extras at 7.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_BRIEF_TEXT = "brief_text";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Booleans are stored as integers, 1 for true and 0 for false.
     */
    public static final String COLUMN_WAS_SENDER_SELF = "was_sender_self";
    public static final String COLUMN_PENDING = "pending";
    /**
     * This is the only nullable column.
     */
    public static final String COLUMN_EXTRAS = "extras";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_USER_ID + " text not null, "
            + COLUMN_CHAT_ID + " text not null, "
            + COLUMN_BRIEF_TEXT + " text not null, "
            + COLUMN_TIMESTAMP + " integer not null, "
            + COLUMN_WAS_SENDER_SELF + " integer not null, "
            + COLUMN_PENDING + " integer not null, "
            + COLUMN_EXTRAS + " text, "
            + "CONSTRAINT unq "
            + "UNIQUE (user_id, chat_id)"
            + ");";

    public ChatSummaryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
