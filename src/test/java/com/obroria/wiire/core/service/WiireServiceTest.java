/*
 * Feeds WiireService incoming stanzas, presences, receipts and own outgoing messages, and reads
 * the effects back from Wiire.chatDatabase, Wiire.chatService and Wiire.emojiManager. setUp clears
 * the Wiire statics, sets Wiire.lastText and creates the service through a ServiceController,
 * which tearDown destroys. Where a test idles the main looper, it does so after processing packets
 * and before reading the stores.
 */
package com.obroria.wiire.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatstore.ChatMessageRecord;
import com.obroria.wiire.core.chatstore.ChatSummary;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiireServiceTest {

    private ServiceController<WiireService> controller;
    private WiireService service;

    @Before
    public void setUp() {
        // The statics are cleared so each test's service is built without stores or a handler left
        // from an earlier test.
        Wiire.chatService = null;
        Wiire.chatDatabase = null;
        Wiire.mainHandler = null;
        Wiire.lastText = "alice";
        controller = Robolectric.buildService(WiireService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Builds a chat stanza to alice from sender@localhost/res whose body is the JSON encoded as
     * Base64 without line wraps; a non-null timestamp is added as a ServerTimeProvider extension.
     */
    private static Message chat(String from, String json, String timestamp) {
        Message message = new Message("alice@localhost", Message.Type.chat);
        message.setFrom(from + "@localhost/res");
        message.setBody(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        if (timestamp != null) {
            message.addExtension(new ServerTimeProvider(timestamp));
        }
        return message;
    }

    /**
     * Collects every row of a chat from Wiire.chatDatabase in the query's order, then closes the
     * cursor.
     */
    private List<ChatMessageRecord> history(String chatId) {
        List<ChatMessageRecord> records = new ArrayList<>();
        Cursor cursor = Wiire.chatDatabase.queryAllForChat(chatId);
        while (cursor.moveToNext()) {
            records.add(Wiire.chatDatabase.fromCursor(cursor));
        }
        cursor.close();
        return records;
    }

    /**
     * Scans all summaries for this chat id and returns null when there is none, which the
     * unsubscribe test relies on; finally closes the cursor on both paths.
     */
    private ChatSummary summary(String chatId) {
        Cursor cursor = Wiire.chatService.queryAll();
        try {
            while (cursor.moveToNext()) {
                ChatSummary summary = Wiire.chatService.fromCursor(cursor);
                if (summary.getChatId().equals(chatId)) {
                    return summary;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void incomingTextIsStoredAndSummarizedAsPending() throws Exception {
        service.processPacket(chat("bob", "{\"type\":0,\"text\":\"hi alice\"}", "1000"));
        // Idling the main looper runs whatever the service posted there before the stores are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<ChatMessageRecord> records = history("bob");
        assertEquals(1, records.size());
        assertEquals("bob", records.get(0).senderId);
        // The stored timestamp is the server time 1000 from the extension.
        assertEquals(1000L, records.get(0).timestamp);
        assertEquals("hi alice", new JSONObject(records.get(0).messageJson).getString("text"));
        ChatSummary summary = summary("bob");
        assertEquals("hi alice", summary.getBrief());
        assertTrue(summary.isPending());
        assertEquals(1L, Wiire.chatService.getPendingCount());
    }

    @Test
    public void olderOrRepeatedTimestampFromSameSenderIsDropped() {
        // For bob, 2000 is stored, while a repeat at 2000 and an older 1500 are dropped; carol's
        // 1500 is kept, so the check applies per sender.
        service.processPacket(chat("bob", "{\"type\":0,\"text\":\"first\"}", "2000"));
        service.processPacket(chat("bob", "{\"type\":0,\"text\":\"again\"}", "2000"));
        service.processPacket(chat("bob", "{\"type\":0,\"text\":\"older\"}", "1500"));
        service.processPacket(chat("carol", "{\"type\":0,\"text\":\"other sender\"}", "1500"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, history("bob").size());
        assertEquals(1, history("carol").size());
    }

    @Test
    public void bodyThatIsNotAChatItemIsDropped() {
        // An unknown type and a body that is not JSON each leave no record and no pending summary.
        service.processPacket(chat("bob", "{\"type\":99,\"text\":\"unknown\"}", "3000"));
        service.processPacket(chat("bob", "not json", "3001"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, history("bob").size());
        assertEquals(0L, Wiire.chatService.getPendingCount());
    }

    @Test
    public void ownSentMessageIsStoredAsSentAndReceiptMarksItDeliveredOrFailed() {
        // A message with what 2 and messageId, to and Base64 body keys is the own outgoing message
        // that the service records through onMessage.
        android.os.Message msg = android.os.Message.obtain(null, 2);
        Bundle data = new Bundle();
        data.putString("messageId", "5000");
        data.putString("to", "bob");
        data.putString("body", Base64.encodeToString("{\"type\":0,\"text\":\"hello bob\"}".getBytes(), Base64.NO_WRAP));
        msg.setData(data);
        service.onMessage(new XmppMessage(msg));
        shadowOf(Looper.getMainLooper()).idle();

        // The own message is stored with status 2 and does not make the chat pending.
        assertEquals(2, history("bob").get(0).status);
        assertEquals(0L, Wiire.chatService.getPendingCount());

        Message receipt = new Message("alice@localhost");
        receipt.setFrom("bob@localhost/res");
        // The receipt names the message by its id 5000 and moves its status to 3.
        receipt.addExtension(new DeliveryReceipt("5000"));
        service.processPacket(receipt);

        assertEquals(3, history("bob").get(0).status);

        // The same receipt, sent again carrying an error, sets the status back to 0.
        receipt.setError(new XMPPError(XMPPError.Condition.recipient_unavailable));
        service.processPacket(receipt);
        assertEquals(0, history("bob").get(0).status); // a receipt that comes back with an error: failed
    }

    @Test
    public void unsubscribeRemovesFriendAndConversation() {
        service.processPacket(chat("bob", "{\"type\":0,\"text\":\"hi\"}", "1000"));
        shadowOf(Looper.getMainLooper()).idle();
        Wiire.emojiManager.addFriend("bob");

        // onAccountChanged for bob removes both his chat summary and his friend entry in
        // Wiire.emojiManager.
        service.onAccountChanged("bob");

        assertEquals(null, summary("bob"));
        assertEquals(false, Wiire.emojiManager.isFriend("bob"));
    }

    @Test
    public void rosterPresenceStatusBecomesTheFriendsStatus() {
        Presence presence = new Presence(Presence.Type.available);
        presence.setFrom("bob@localhost/res");
        // The status text "1" of an available presence becomes status 1, and an unavailable
        // presence from the same sender sets it to 0.
        presence.setStatus("1");
        service.onPresence(presence);
        assertEquals(1, Wiire.emojiManager.getStatus("bob"));

        service.onPresence(new Presence(Presence.Type.unavailable) {{ setFrom("bob@localhost/res"); }});
        assertEquals(0, Wiire.emojiManager.getStatus("bob"));
    }
}
