/*
 * Drains a persistent queue of XMPP messages on a worker thread and handles each one by its type
 * code through the connection, reporting results to the listeners. The constructor installs a
 * queue filter that drops older queued presence messages and refuses new ones whose status matches
 * the last status sent. The run loop removes a message only after it was handled or after specific
 * login errors, so other failures leave it at the head to be retried.
 */
package com.obroria.wiire.core.service;

import android.util.Log;

import java.io.IOException;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class MessageSender implements Runnable {

    private final static String TAG = MessageSender.class.getSimpleName();

    private PersistentQueue<XmppMessage> queue;
    private XmppConnectionManager connection;
    private MessageListener messageListener;
    private ErrorListener errorListener;

    /**
     * Latest presence message seen by the filter; when another arrives, this one is removed from
     * the queue.
     */
    XmppMessage lastPresence;
    /**
     * Message currently being processed; the filter never removes it, so an in-flight presence
     * stays at the head.
     */
    private volatile XmppMessage sending;
    /**
     * Status of the last presence sent; starts at -1, so an early presence passes the filter
     * unless its status is also -1.
     */
    int presenceStatus = -1;

    public MessageSender(final XmppConnectionManager connection, final PersistentQueue<XmppMessage> queue, MessageListener messageListener) {
        this.connection = connection;
        this.queue = queue;
        this.messageListener = messageListener;

        this.queue.setFilter(new MessageFilter<XmppMessage>() {
            @Override
            public boolean accept(PersistentQueue<XmppMessage> queue, XmppMessage message) {
                // Example: with presenceStatus 3, a new type 13 message of status 3 replaces
                // lastPresence but is refused, so nothing is queued; status 5 would be queued.
                if (message.getType() == 13) {
                    if (lastPresence != null && lastPresence != sending) {
                        queue.remove(lastPresence);
                    }
                    lastPresence = message;
                    if (message.getPresenceStatus() == presenceStatus) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public void run() {
        // Passed to the listener after each pass; only set once the thread was interrupted.
        InterruptedException interruption = null;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Peeking rather than taking means a message that throws stays at the head.
                XmppMessage message = queue.peek();
                sending = message;
                processMessage(message);
                queue.removeHead();
                if (message.getType() == 13) {
                    // Recorded only after a successful send, so the filter compares later
                    // presences with the status actually applied.
                    presenceStatus = message.getPresenceStatus();
                }
            } catch (InterruptedException e) {
                interruption = e;
                // Restores the interrupt flag so the loop condition ends the thread.
                Thread.currentThread().interrupt();
            } catch (SASLErrorException e1) {
                try {
                    // Authentication failures drop the message so it is not retried, then
                    // disconnect and report the error.
                    queue.removeHead();
                    connection.disconnect(false);
                    errorListener.onError(e1);
                } catch (Exception e) {
                }
            } catch (SmackException.AlreadyLoggedInException e) {
                try {
                    // Already logged in: the message is dropped without any report.
                    queue.removeHead();
                } catch (InterruptedException ignored) {

                }
            } catch (Exception e) {
                // The message is still at the head, so it is tried again on the next pass.
                errorListener.onError(e);
            } finally {
                errorListener.onError((Throwable) interruption);
            }
        }
    }

    /**
     * Unknown type codes do nothing but still report success; a null message reports nothing.
     */
    private void processMessage(XmppMessage message) throws IOException, SmackException, XMPPException {

        if (message != null) {
            Log.i(TAG, "Message: " + message + " - " + message.getType());
            if (message.getType() == 2) {
                connection.sendMessage(message.getMessageId(), message.getTo(), message.getBody());
                messageListener.onMessage(message);
            }
            else if (message.getType() == 13) {
                connection.setStatus(message.getPresenceStatus());
            }
            else if (message.getType() == 14) {
                // Only entries with a two-way subscription have their presence reported.
                for (RosterEntry entry : connection.getRosterEntries()) {
                    if(entry.getType() == ItemType.both) {
                        Presence presence=connection.getPresence2(entry);
                        messageListener.onPresence(presence);
                    }
                }
            }
            else if (message.getType() == 15) {
                connection.sendSubscriptionPresence(message.getTo(),Presence.Type.subscribe);
            }
            else if (message.getType() == 16) {
                connection.sendSubscriptionPresence(message.getTo(),Presence.Type.unsubscribe);
            }
            else if (message.getType() == 17) {
                connection.sendCustomMessage(message.getMessageId(), message.getTo(), message.getToken());
            }

            errorListener.onSuccess();
        }
    }

    /**
     * Must be called before run starts, because every pass calls the error listener.
     */
    public void setListener(ErrorListener errorListener) {
        this.errorListener=errorListener;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

}
