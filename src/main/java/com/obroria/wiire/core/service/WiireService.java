/*
 * Background messaging service that links the app's Message-based clients with an XMPP connection.
 * Client requests arrive in onReceiveMessage. Most are wrapped as XmppMessage and put into
 * outgoingQueue, and ReconnectManager is woken so MessageSender can send them. A few request types
 * instead change pending flags, ask clients to refresh or control the idle and close presence
 * timers. Incoming packets pass through processPacket, which acknowledges delivery receipts,
 * decodes Base64 JSON chat items with ChatModules and drops repeats by each sender's last
 * timestamp. Accepted items are then summarized and stored on the main handler. Sent messages
 * reported to onMessage are stored as the user's own items, and authentication restores presence
 * and requests a refresh.
 */
package com.obroria.wiire.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.text.ChatItemText;
import com.obroria.wiire.core.chatstore.ChatSummary;
import com.obroria.wiire.core.chatstore.ChatSummaryStore;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.module.DefaultModuleRegistry;
import com.obroria.wiire.core.module.ModuleRegistry;
import com.obroria.wiire.core.module.SendCallback;
import com.obroria.wiire.core.service2.ServiceAlarm;

import java.util.Collection;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service which runs in the background. Handles messaging between the client and server side.
 */
public class WiireService extends MessengerService implements SendCallback, MessageListener, ConnectionListener, PacketListener, RosterListener {

    static final String TAG = WiireService.class.getSimpleName();
    public static WiireService instance = null;
    /**
     * When set, it tells enqueueChatItem which conversation is on screen; when null, every
     * incoming item is forwarded to deliverChatItem.
     */
    public static ChatServiceClient SERVICE;

    public ReconnectManager messageQueueManager;

    public PersistentQueue<XmppMessage> outgoingQueue;
    protected MessageSender messageSender;
    public XmppConnectionManager connectionManager;

    protected SendQueue sendQueue;
    /**
     * Filled on first use by getChatItemHandlers and reused afterwards.
     */
    private ChatModule[] chatItemHandlers;

    private ChatSummaryStore chatStore;

    private BroadcastReceiver uploadReceiver;

    /**
     * When WiireService Started
     */
    @Override
    public void onServiceStart() {
        Log.i(TAG, "onServiceStart");
        Wiire.refresh(this);

        registerUploadReceiver();
        // The creation order matters: MessageSender needs the connection manager and the queue,
        // and ReconnectManager wraps the sender before it starts.
        connectionManager = new XmppConnectionManager(this);
        outgoingQueue = new PersistentQueue<>(getApplicationContext(), "out_messages.ser");
        messageSender = new MessageSender(connectionManager, outgoingQueue, this);
        messageQueueManager = new ReconnectManager(messageSender);
        messageQueueManager.start();
        chatStore = Wiire.chatService;

        // Cancels the restart alarm that onServiceStop sets.
        ServiceAlarm.cancelAlarm(this);
    }

    /**
     * When WiireService Stopped
     */
    @Override
    public void onServiceStop() {
        Log.i(TAG, "onServiceStop");
        // Pending presence timers are removed so they cannot enqueue into a queue that is about to
        // be set to null.
        Wiire.mainHandler.removeCallbacks(idleRunnable);
        Wiire.mainHandler.removeCallbacks(closeRunnable);
        if (uploadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
        // Reconnecting is turned off before the connection is released so the manager does not try
        // to reconnect during shutdown.
        messageQueueManager.setReconnectEnabled(false);
        try {
            connectionManager.release();
        } catch (NotConnectedException e) {
            Log.i(TAG, "Disconnect onStopService error.");
        }
        // After these fields become null, enqueueMessage must not be called until onServiceStart
        // runs again.
        messageQueueManager = null;
        outgoingQueue = null;
        connectionManager = null;
        ServiceAlarm.setAlarm(this); // checks back later and starts the service again; onServiceStart cancels it
    }

    /**
     * Incoming message handler
     *
     * @param msg Message wrapper
     */
    @Override
    public void onReceiveMessage(Message msg) {
        Log.i(TAG, "onReceiveMessage: " + msg + " - " + msg.what);
        XmppMessage queueMessage = new XmppMessage(msg);
        // Type 4 clears the pending flag of the account in the 'to' field and tells clients to
        // refresh. Type 5 only tells them to refresh. Types 11 and 12 start or stop the presence
        // timers, and any other type is queued for sending.
        if (queueMessage.getType() == 4) {
            String accountName = queueMessage.getTo();
            chatStore.setPending(accountName, false);
            getService();
        } else if (queueMessage.getType() == 5) {
            getService();
        } else if (queueMessage.getType() == 11) {
            // start the idle and close presence timers
            Wiire.mainHandler.postDelayed(idleRunnable, 10 * 1000);
            // The idle status is sent after 10 s and the close status after 5 × 60 × 1000 = 300000
            // ms, unless type 12 removes both timers first.
            Wiire.mainHandler.postDelayed(closeRunnable, 5 * 60 * 1000);
        } else if (queueMessage.getType() == 12) {
            Log.i(TAG, "Presence timers stoped.");
            Wiire.mainHandler.removeCallbacks(idleRunnable);
            Wiire.mainHandler.removeCallbacks(closeRunnable);
            // Cancelling the timers resets presence to status 2, the value presenceChanged also
            // reads as plain available.
            sendPresenceStatus(2);
        } else {
            enqueueMessage(queueMessage);
        }
    }

    /**
     * Status 1 is sent after the idle delay and status 0 after the close delay.
     */
    private Runnable idleRunnable = new Runnable() {
        public void run() {
            Log.i(TAG, "execute runnableIdle");
            sendPresenceStatus(1);
        }
    };
    private Runnable closeRunnable = new Runnable() {
        public void run() {
            Log.i(TAG, "execute runnableClose");
            sendPresenceStatus(0);
        }
    };

    protected void enqueueMessage(XmppMessage queueMessage) {
        try {
            // put can block and be interrupted, and wakeUp follows it so the reconnect manager
            // sees the new entry.
            outgoingQueue.put(queueMessage);
            messageQueueManager.wakeUp();
        } catch (InterruptedException e) {
            Log.e(TAG, "addMessageToQueue", e);
        }
    }

    /**
     * Incoming xmpp message handler.
     *
     * @param packet Packet
     */
    @Override
    public void processPacket(Packet packet) {
        boolean ignore = false;
        // 3: chat message, 8: delivery receipt, 18: delivery receipt with error
        int what = 3;
        // The cast requires that only message packets reach this listener.
        org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
        // Only the local part of the sender's JID is kept; for example, user@host/res becomes
        // user.
        String from = StringUtils.parseName(message.getFrom());
        long timestamp = System.currentTimeMillis();
        Bundle data = new Bundle();
        data.putString("from", from);

        // A server timestamp, when present, replaces the local clock so duplicate detection
        // compares server times.
        if (message.getExtension("data", "jabber:client") instanceof ServerTimeProvider) {
            ServerTimeProvider timeProvider = (ServerTimeProvider) message.getExtension("data", "jabber:client");

            if (timeProvider.getTimestamp() != null)
                timestamp = timeProvider.getTimestamp();
        }

        if (message.getExtension("urn:xmpp:receipts") instanceof DeliveryReceipt) {
            // An error receipt is dispatched as type 18 and stored with status 0; a normal receipt
            // is dispatched as type 8 with status 3.
            what = (packet.getError() != null) ? 18 :
                    8;
            String ackId = ((DeliveryReceipt) message.getExtension("urn:xmpp:receipts")).getId();
            data.putString("messageId", ackId);
            int ackStatus = packet.getError() != null ? 0 :
                    3;
            Wiire.chatDatabase.updateStatus(from, Wiire.lastText, ackId, ackStatus);

            // Every receipt is answered with a type 17 message whose id is <millis>_ack and whose
            // token is the received packet id.
            XmppMessage queueMessage = new XmppMessage();
            queueMessage.setType(17);
            queueMessage.setMessageId(System.currentTimeMillis() + "_ack");
            queueMessage.setTo(from);
            queueMessage.setToken(message.getPacketID());
            enqueueMessage(queueMessage);
        } else {
            data.putString("body", message.getBody());
        }

        // Only error-free chat messages are parsed and checked for duplicates; receipts and error
        // packets skip this block.
        if (what == 3 && packet.getError() == null) {
            SharedPreferences prefs = getLastReceivedPrefs();
            long lastReceivedTimestamp = prefs.getLong(from, 0);
            // Parsing happens before the checks and stores the parsed item in the bundle, so a
            // failed parse counts as a reason to ignore the message.
            boolean delivered = deliverBundleItem(data, timestamp);

            // A timestamp not newer than the stored one is dropped; for example, with 1000 stored,
            // 1000 is ignored and 1001 is accepted and stored. Failed parses and senders that the
            // send queue reports as blocked are also dropped.
            if (lastReceivedTimestamp >= timestamp || !delivered || getSendQueue().isBlocked(from)) {
                ignore = true;
            } else {
                prefs.edit().putLong(from, timestamp).apply();
                postDelivery(data, timestamp);
            }
        }

        // Ignored chat messages reach no client, while receipts and error packets are always
        // dispatched.
        if (!ignore) {
            Message msg = Message.obtain(null, what);
            msg.setData(data);
            dispatch(msg);
        }
    }

    private boolean deliverBundleItem(Bundle bundle, long timestamp) {
        String base64EncodeMessageBody = bundle.getString("body");
        // The body is Base64-encoded JSON. A null body reaches parseChatItem as null and yields
        // null.
        ChatItem chatItem = parseChatItem(base64EncodeMessageBody != null ? new String(Base64.decode(base64EncodeMessageBody.getBytes(), Base64.DEFAULT)) : base64EncodeMessageBody, bundle.getString("from"));

        if (chatItem != null) {
            ((BaseChatItem) chatItem).metaData.setTimestamp(timestamp);
            bundle.putParcelable("chatItem", chatItem);
            return true;
        }

        return false;
    }

    private void postDelivery(final Bundle data, final long timestamp) {
        // Saving the summary and the item is deferred to the main handler, after processPacket has
        // dispatched the message.
        Wiire.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String from = data.getString("from");
                ChatItem parsedItem = data.getParcelable("chatItem");

                if (from != null && parsedItem != null) {
                    enqueueChatItem(from, parsedItem, timestamp, false);
                    saveChatItem(from, parsedItem);
                }
            }
        });
    }

    protected void enqueueChatItem(String from, ChatItem item, long timestamp, boolean isOwn) {
        ChatSummary message = buildChatMessage(from, item, timestamp, isOwn);
        onSessionChanged(message);

        // Only incoming items are forwarded, and only when no client is registered or the client
        // is showing another conversation.
        if (!isOwn && (SERVICE == null || !SERVICE.isCurrentConversation(from))) {
            deliverChatItem(from, item);
        }
    }

    protected void saveChatItem(String from, ChatItem item) {
        Wiire.chatDatabase.insert(item, from);
    }

    /**
     * @return ChatModule for chat
     */
    protected ChatModule[] getChatItemHandlers() {
        // Modules are loaded once, and each gets this service as its send callback.
        if (chatItemHandlers == null) {
            chatItemHandlers = createHandlerFactory().loadModules(this);
            for (ChatModule chatModule : chatItemHandlers) {
                chatModule.setSendCallback(this);
            }
        }

        return chatItemHandlers;
    }

    protected ModuleRegistry createHandlerFactory() {
        return new DefaultModuleRegistry();
    }

    protected ChatItem parseChatItem(String rawMessage, String from) {
        try {
            ChatItem chatItem;
            if (rawMessage != null) {
                JSONObject json = new JSONObject(rawMessage);
                // A missing or non-integer type throws JSONException, which makes the method
                // return null.
                int itemType = json.getInt("type");

                // type 0 is plain text
                if (itemType == 0) {
                    chatItem = new ChatItemText(from);

                    chatItem.readJson(json);
                    return chatItem;
                }

                ChatModule[] chatModuleList = getChatItemHandlers();
                // The first module that supports the type parses it; if none does, the result is
                // null.
                for (ChatModule chatModule : chatModuleList) {
                    if (chatModule.isTypeSupported(itemType)) {
                        return chatModule.parseChatItem(json, itemType, from);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        return null;
    }

    protected String serializeChatItem(ChatItem item) {
        // Type 0 yields the raw text, other types the supporting module's brief text, and an empty
        // string if no module matches.
        if (item.getType() != 0) {
            ChatModule[] chatModuleList = getChatItemHandlers();
            for (ChatModule chatModule : chatModuleList) {
                if (chatModule.isTypeSupported(item.getType())) {
                    return chatModule.getBriefText(item);
                }
            }
        } else {
            return ((ChatItemText) item).text;
        }

        return "";
    }

    protected ChatSummary buildChatMessage(String from, ChatItem chatItem, long timestamp, boolean isOwn) {
        String text = serializeChatItem(chatItem);

        ChatSummary session = new ChatSummary(from, text, timestamp, isOwn);
        // Incoming summaries are marked pending and the user's own are not.
        session.setPending(!isOwn);

        return session;
    }

    protected void onSessionChanged(ChatSummary session) {
        chatStore.save(session);
        getService();
    }

    private void getService(){
        // Message type 5 tells clients to refresh.
        Message msg = Message.obtain(null, 5);
        dispatch(msg);
    }
    
    private void registerUploadReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only successful uploads are queued, as type 2 messages carrying the broadcast's
                // messageData bundle.
                if (intent.getExtras().getBoolean("uploadSuccess")) {
                    Message msg = Message.obtain(null, 2);
                    msg.setData(intent.getExtras().getBundle("messageData"));

                    enqueueMessage(new XmppMessage(msg));
                }
            }
        }, new IntentFilter("upload-done"));
    }

    public void sendPresenceStatus(int status) {
        XmppMessage queueMessage = new XmppMessage();
        queueMessage.setType(13);
        queueMessage.setPresenceStatus(status);

        enqueueMessage(queueMessage);
    }

    public void sendRequestRefresh() {
        XmppMessage queueMessage = new XmppMessage();
        queueMessage.setType(14);

        enqueueMessage(queueMessage);
    }

    /**
     * When outgoing message arrived
     *
     * @param msg XmppMessage wrapper
     */
    @Override
    public void onMessage(XmppMessage msg) {
        Bundle data = new Bundle();
        data.putString("to", msg.getTo());
        data.putString("messageId", msg.getMessageId());

        // Clients are told of the sent message first, as type 7 with its 'to' and messageId.
        Message message = Message.obtain(null, 7);
        message.setData(data);
        dispatch(message);

        String rawMessage = msg.getBody();
        // The body must be present, since it is decoded without a null check.
        ChatItem parsedChatItem = parseChatItem(new String(Base64.decode(rawMessage.getBytes(), Base64.DEFAULT)), Wiire.lastText);

        if (parsedChatItem != null) {
            // The message id is parsed as the item's timestamp, so a non-numeric id throws
            // NumberFormatException.
            if (parsedChatItem instanceof BaseChatItem) {
                ((BaseChatItem) parsedChatItem).metaData.setCount(2);
                ((BaseChatItem) parsedChatItem).metaData.setTimestamp(Long.parseLong(msg.getMessageId()));
            }

            enqueueChatItem(msg.getTo(), parsedChatItem, System.currentTimeMillis(), true);
            saveChatItem(msg.getTo(), parsedChatItem);
        }
    }

    @Override
    public void onPresence(Presence presence) {
        Log.i(TAG, "retrieveRosterEntryPresence call");
        presenceChanged(presence);
    }

    protected void deliverChatItem(String receiver, ChatItem chatItem) {
        if (chatItem.getType() != 0) {
            ChatModule[] chatModuleList = getChatItemHandlers();
            for (ChatModule chatModule : chatModuleList) {
                if (chatModule.isTypeSupported(chatItem.getType())) {
                    chatModule.sendMessage(receiver, chatItem);
                    break;
                }
            }
        } else {
            // Text items go to the onSend hook, and other types go to the first module that
            // supports them.
            onSend(receiver, ((ChatItemText) chatItem).text);
        }
    }

    /**
     * Override to get triggered on message send
     *
     * @param to       Message Target
     * @param bareText Message
     */
    @Override
    public void onSend(String to, String bareText) {
        // do nothing
    }

    public void onStatusText(String presenceStatus) {
        // do nothing
    }

    public void logMessage(String jsonFriendList) {
        Wiire.emojiManager.addFriend(jsonFriendList);
    }

    public void onStateChanged(String state) {
        // do nothing
    }

    /**
     * The account is removed from the emoji manager and the chat store, then clients are told to
     * refresh and the state and status hooks run.
     */
    public void onAccountChanged(String account) {
        Wiire.emojiManager.removeFriend(account);
        Wiire.chatService.deleteChat(account);

        getService();
        onStateChanged(account);
        onStatusText(account);
    }

    /**
     * @return SendQueue
     */
    public SendQueue getSendQueue() {
        if (sendQueue == null) {
            sendQueue = new SendQueue();
        }

        return sendQueue;
    }

    /**
     * Check user if a valid match, whose subscription request is accepted
     *
     * @param userName Target username
     * @return boolean
     */
    public boolean isValidMatch(String userName) {
        // Returns false for every user.
        return false;
    }


    /**
     * Called when roster entries are added
     *
     * @param addresses A collection of the contacts jabber IDs that where added.
     */
    @Override
    public void entriesAdded(Collection<String> addresses) {
    }

    /**
     * Called when an entry is updated
     *
     * @param addresses A collection of the contacts jabber IDs that where updated.
     */
    @Override
    public void entriesUpdated(Collection<String> addresses) {
    }

    /**
     * Called when an entry is deleted
     *
     * @param addresses A collection of the contacts jabber IDs that where deleted.
     */

    @Override
    public void entriesDeleted(Collection<String> addresses) {
    }

    /**
     * Called when presence status changed
     *
     * @param presence Presence data
     */
    @Override
    public void presenceChanged(Presence presence) {
        Log.i(TAG, String.format("Presence changed { from: %1$s, presence: %2$s }", presence.getFrom(), presence));
        // An available presence with a numeric status uses that number, for example "1" gives 1.
        // Non-numeric or missing status gives 2, and any other presence type gives 0.
        Wiire.emojiManager.setStatus(StringUtils.parseName(presence.getFrom()), presence.getType() == Presence.Type.available && presence.getStatus() != null ? parsePresenceStatus(presence.getStatus(), 2) : presence.getType() == Presence.Type.available ? 2 : 0);
    }

    private static int parsePresenceStatus(String status, int fallback) {
        try {
            return Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public SharedPreferences getLastReceivedPrefs() {
        // Last-received timestamps are kept per sender in a preferences file whose name starts
        // with Wiire.lastText.
        return getSharedPreferences(Wiire.lastText + "_last_received_chat_messages", Context.MODE_PRIVATE);
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i(TAG, "XMPPStatus:connected");
    }

    @Override
    public void authenticated(XMPPConnection connection) {
        Log.i(TAG, "XMPPStatus:authenticated");
        restoreRunStatus();
    }

    @Override
    public void connectionClosed() {
        Log.i(TAG, "XMPPStatus:connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "XMPPStatus:connectionClosedOnError");
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.i(TAG, "XMPPStatus:reconnectingIn=" + seconds);
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i(TAG, "XMPPStatus:reconnectionSuccessful");
        // A successful reconnect wakes the queue so messages held while offline are sent.
        messageQueueManager.wakeUp();
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.i(TAG, "XMPPStatus:reconnectionFailed");
    }

    private void restoreRunStatus(){
        // After authentication, a stored run_status of true restores status 2 and anything else
        // sends 0, and a refresh request is always queued.
        SharedPreferences prefs = getSharedPreferences("activity_state", Context.MODE_PRIVATE);
        boolean isRunning = prefs.getBoolean("run_status", false);
        if (isRunning) {
            sendPresenceStatus(2);
        } else {
            sendPresenceStatus(0);
        }
        sendRequestRefresh();
    }

}
