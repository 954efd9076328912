/*
 * Exercises the two chat stores against a Robolectric database: ChatMessageStore with a row per
 * message, and ChatSummaryStore with one summary row per chat. Wiire.lastText is set before the
 * stores open and is switched during a test. The counts show that queries and deletes see only the
 * rows written under the current value. setUp opens fresh stores for each test.
 */
package com.obroria.wiire.core.chatstore;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.text.ChatItemText;
import com.obroria.wiire.core.message.MessageMetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStoresTest {

    private ChatMessageStore messages;
    private ChatSummaryStore summaries;

    @Before
    public void setUp() {
        // This is set before the stores open, so the first inserts are made under alice.
        Wiire.lastText = "alice";
        messages = new ChatMessageStore(RuntimeEnvironment.getApplication());
        messages.open();
        summaries = new ChatSummaryStore(RuntimeEnvironment.getApplication());
        summaries.open();
    }

    private ChatItemText text(String sender, String text, long timestamp, int status) {
        // Builds a text item whose metadata id is its timestamp as a string; updateStatus later
        // finds a message by that string.
        return new ChatItemText(sender, text, new MessageMetaData(String.valueOf(timestamp), status, timestamp));
    }

    /**
     * Reads the row count and closes the cursor, so callers can pass a fresh query inline.
     */
    private int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void messagesAreKeptPerOwnerAndChatAndDeletedOneByOne() {
        messages.insert(text("alice", "one", 100, 2), "bob");
        ChatItemText second = text("bob", "two", 200, 0);
        messages.insert(second, "bob");
        messages.insert(text("alice", "other chat", 300, 2), "carol");
        Wiire.lastText = "dave";
        // Written under dave, this row shares chat bob with alice's rows but is counted apart from
        // them.
        messages.insert(text("dave", "other owner", 400, 2), "bob");
        Wiire.lastText = "alice";

        Cursor cursor = messages.queryAllForChat("bob");
        cursor.moveToFirst();
        // The first row returned is bob's message at timestamp 200, not alice's at 100, so the
        // query puts the newest first.
        ChatMessageRecord newest = messages.fromCursor(cursor);
        cursor.close();
        assertEquals("bob", newest.senderId);
        assertEquals(200L, newest.timestamp);
        assertEquals(2, count(messages.queryAllForChat("bob")));

        // deleteMessage removes only the matching item, and alice's row at timestamp 100 remains,
        // as queryChat with sender alice and timestamp 100 shows.
        messages.deleteMessage(second, "bob");
        assertEquals(1, count(messages.queryAllForChat("bob")));
        assertEquals(1, count(messages.queryChat("bob", "alice", 100)));

        // deleteChat clears alice's chat with bob but leaves her chat with carol and dave's row in
        // the bob chat.
        messages.deleteChat("alice", "bob");
        assertEquals(0, count(messages.queryAllForChat("bob")));
        assertEquals(1, count(messages.queryAllForChat("carol")));
        Wiire.lastText = "dave";
        assertEquals(1, count(messages.queryAllForChat("bob")));
        // deleteByUser drops dave's remaining row from the bob chat.
        messages.deleteByUser("dave");
        assertEquals(0, count(messages.queryAllForChat("bob")));
    }

    @Test
    public void statusUpdateReachesOnlyTheMessageWithThatTimestamp() {
        messages.insert(text("alice", "one", 100, 2), "bob");
        messages.insert(text("alice", "two", 200, 2), "bob");

        // Addressed by chat, sender and the id string "200", the new status reaches only the
        // second message, and the first keeps status 2.
        messages.updateStatus("bob", "alice", "200", 3);

        Cursor cursor = messages.queryChat("bob", "alice", 200);
        cursor.moveToFirst();
        assertEquals(3, messages.fromCursor(cursor).status);
        cursor.close();
        cursor = messages.queryChat("bob", "alice", 100);
        cursor.moveToFirst();
        assertEquals(2, messages.fromCursor(cursor).status);
        cursor.close();
    }

    @Test
    public void oneSummaryPerChatAndPendingCountsChatsNotMessages() {
        ChatSummary first = new ChatSummary("bob", "hi", 100, false);
        first.setPending(true);
        // Saving a second summary for bob replaces the first, so three saves over two chats give
        // two rows, and the pending count is 2, one per chat.
        summaries.save(first);
        ChatSummary newer = new ChatSummary("bob", "are you there", 200, false);
        newer.setPending(true);
        summaries.save(newer);
        ChatSummary carol = new ChatSummary("carol", "hello", 150, false);
        carol.setPending(true);
        summaries.save(carol);

        assertEquals(2, count(summaries.queryAll()));
        assertEquals(2L, summaries.getPendingCount());
        Cursor cursor = summaries.queryAll();
        cursor.moveToFirst();
        // The first summary is bob's at 200, ahead of carol's at 150, and its brief is the later
        // text.
        ChatSummary latest = summaries.fromCursor(cursor);
        cursor.close();
        assertEquals("are you there", latest.getBrief());

        // Clearing bob's pending flag and deleting carol's chat each lower the pending count by
        // one.
        summaries.setPending("bob", false);
        assertEquals(1L, summaries.getPendingCount());
        summaries.deleteChat("carol");
        assertEquals(0L, summaries.getPendingCount());
        assertEquals(1, count(summaries.queryAll()));
    }
}
