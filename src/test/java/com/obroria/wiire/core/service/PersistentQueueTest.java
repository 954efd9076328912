package com.obroria.wiire.core.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The outgoing queue (out_messages.ser) as WiireService and MessageSender set it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();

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
        queue.put(message(13, "p1", 1));
        queue.put(message(2, "m1", 0));
        queue.put(message(13, "p2", 2));

        assertEquals("m1", queue.peek().getMessageId());
        queue.removeHead();
        assertEquals("p2", queue.peek().getMessageId());
        assertEquals(2, queue.peek().getPresenceStatus());
    }
}
