/*
 * Tests PersistentQueue as the outgoing queue kept in a named file. A new queue on the same name
 * sees what an earlier one stored and removed, and presence entries collapse to the latest one.
 * Wired to MessageSender and ReconnectManager, a message put while offline is sent exactly once
 * after the reconnect.
 */
package com.obroria.wiire.core.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The outgoing queue (out_messages.ser) as WiireService and MessageSender set it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps an android.os.Message of the given what value in XmppMessage; the bundle's messageId,
     * to and presenceStatus come back through getMessageId, getTo and getPresenceStatus.
     */
    private static XmppMessage message(int type, String id, int presence) {
        Message msg = Message.obtain(null, type);
        Bundle data = new Bundle();
        data.putString("messageId", id);
        data.putString("to", "bob");
        data.putString("body", "e30=");
        data.putInt("presenceStatus", presence);
        msg.setData(data);
        return new XmppMessage(msg);
    }

    private PersistentQueue<XmppMessage> queue() {
        PersistentQueue<XmppMessage> queue = new PersistentQueue<>(context, "out_messages.ser");
        new MessageSender(null, queue, null);
        return queue;
    }

    @Test
    public void queuedMessagesSurviveARestartInOrder() throws Exception {
        PersistentQueue<XmppMessage> queue = queue();
        queue.put(message(2, "1", 0));
        queue.put(message(2, "2", 0));

        // A second queue on the same file plays the restart: it must see message 1 at the head,
        // and removeHead must be persisted so that a third queue sees 2.
        PersistentQueue<XmppMessage> restarted = queue();
        assertEquals("1", restarted.peek().getMessageId());
        restarted.removeHead();

        PersistentQueue<XmppMessage> again = queue();
        assertEquals("2", again.peek().getMessageId());
        assertEquals("bob", again.peek().getTo());
    }

    @Test
    public void onlyTheLatestPresenceWaitsInTheQueue() throws Exception {
        PersistentQueue<XmppMessage> queue = queue();
        // The two type-13 entries are the presences: when p2 arrives p1 is dropped, so the queue
        // holds m1 then p2 rather than p1, m1, p2.
        queue.put(message(13, "p1", 1));
        queue.put(message(2, "m1", 0));
        queue.put(message(13, "p2", 2));

        assertEquals("m1", queue.peek().getMessageId());
        queue.removeHead();
        assertEquals("p2", queue.peek().getMessageId());
        assertEquals(2, queue.peek().getPresenceStatus());
    }

    /** Sent while offline: the sender backs off and keeps it at the head; the reconnect wakes it and it goes out once. */
    @Test
    public void aMessageQueuedWhileOfflineGoesOutOnceAfterTheReconnect() throws Exception {
        // A one-element array lets the anonymous connection read a flag that the test flips later.
        final boolean[] online = {false};
        final List<String> sent = new CopyOnWriteArrayList<>(), stored = new CopyOnWriteArrayList<>();
        XmppConnectionManager connection = new XmppConnectionManager(null) {
            @Override
            public void sendMessage(String id, String to, String text) throws SmackException {
                // Offline sends throw NotConnectedException; successful sends are recorded by id.
                if (!online[0]) throw new SmackException.NotConnectedException();
                sent.add(id);
            }
        };
        PersistentQueue<XmppMessage> queue = new PersistentQueue<>(context, "out_messages.ser");
        ReconnectManager reconnect = new ReconnectManager(new MessageSender(connection, queue, new MessageListener() {
            // Ids handed to onMessage are collected in stored and checked at the end to appear
            // once.
            @Override public void onMessage(XmppMessage message) { stored.add(message.getMessageId()); }
            @Override public void onPresence(Presence presence) { }
        }));
        reconnect.start();
        queue.put(message(2, "1", 0));
        // A second of waiting gives the sender time to try while offline; nothing may have gone
        // out.
        Thread.sleep(1000);
        assertEquals(List.of(), sent);

        online[0] = true;
        reconnect.wakeUp(); // WiireService.reconnectionSuccessful
        // Polls up to five seconds for the first send, then waits 300 ms more so that a repeated
        // send of the same message would show up before the check.
        for (long end = System.currentTimeMillis() + 5000; sent.isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        Thread.sleep(300);
        reconnect.setReconnectEnabled(false);
        assertEquals(List.of("1"), sent);
        assertEquals(List.of("1"), stored); // the sent row is stored once
    }
}
