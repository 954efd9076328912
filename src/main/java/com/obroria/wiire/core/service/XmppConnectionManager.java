/*
 * Owns one lazily created XMPP TCP connection for the service and wires the service in as its
 * connection, chat-message and roster listener. The connection is built, configured and connected
 * on the first getConnection call and reconnected there if it has dropped, so most public methods
 * here may open a connection as a side effect. Subscription presences are handled here: requests
 * are approved only for names the service accepts, and subscribe or unsubscribe is mirrored back
 * so both directions stay in step. disconnect and release null the connection, so the next
 * getConnection builds a fresh one with fresh listeners.
 */
package com.obroria.wiire.core.service;

import android.util.Log;

import java.io.IOException;
import java.util.Collection;

import com.obroria.wiire.core.Wiire;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionCancelReconnectionOnDisconnect;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class XmppConnectionManager {
    static final String logTag = XmppConnectionManager.class.getSimpleName();

    /**
     * Kept so disconnect can remove it later; replaced on each createConnection.
     */
    private PacketListener packetListener;

    /**
     * Null until first use and reset to null by disconnect and release.
     */
    private XMPPTCPConnectionCancelReconnectionOnDisconnect connection;
    WiireService service;

    public XmppConnectionManager(WiireService service) {
        this.service = service;
    }

    /**
     * Synchronized so concurrent callers cannot each create a connection: a null field builds a
     * new one, and an existing but dropped one is reconnected in place.
     */
    public synchronized XMPPConnection getConnection() throws IOException, SmackException, XMPPException {
        if (connection == null) {
            connection = createConnection();
            Log.i(logTag, "Connection established. (Opened)");
        } else if (!connection.isConnected()) {
            connection.connect();
            Log.i(logTag, "Reconnecting.");
        }
        return connection;
    }

    private XMPPTCPConnectionCancelReconnectionOnDisconnect createConnection() throws IOException, SmackException, XMPPException {
        // In debug mode host and port are fixed; otherwise both are read from the JSON config,
        // falling back to optString/optInt defaults when a key is absent.
        String host = Wiire.debug ? "192.168.0.39" : Wiire.configLoader.getJson().optString("xmpp_host");
        int port = Wiire.debug ? 5222 : Wiire.configLoader.getJson().optInt("xmpp_port");
        // The service name comes from getHost, which outside debug is the same configured host.
        ConnectionConfiguration config = new ConnectionConfiguration(host, port, getHost());
        config.setDebuggerEnabled(Wiire.debug);
        // TLS is required in release builds and turned off in debug.
        config.setSecurityMode(Wiire.debug ? ConnectionConfiguration.SecurityMode.disabled : ConnectionConfiguration.SecurityMode.required);
        XMPPTCPConnectionCancelReconnectionOnDisconnect connection = new XMPPTCPConnectionCancelReconnectionOnDisconnect(config);
        connection.addConnectionListener(service);
        // The service sees only Message packets; presences go to the listener below.
        connection.addPacketListener(service, new PacketTypeFilter(Message.class));
        packetListener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet instanceof Presence) {
                    try {
                        Presence presence = (Presence) packet;
                        String from = toJid(presence.getFrom());
                        if (Presence.Type.subscribe.equals(presence.getType())) {
                            // A request is approved only if the service accepts the local part of
                            // the sender; otherwise no reply is sent.
                            if (service.isValidMatch(StringUtils.parseName(from))) {
                                sendSubscriptionPresence(from, Presence.Type.subscribed);
                                // After approving, subscribe back unless we already see them. For
                                // example, an entry of type from means they see us but we don't
                                // see them, so a subscribe is sent; with to or both nothing more
                                // is sent.
                                if (!getConnection().getRoster().contains(from) || getConnection().getRoster().getEntry(from).getType() == RosterPacket.ItemType.none || getConnection().getRoster().getEntry(from).getType() == RosterPacket.ItemType.from) {
                                    sendSubscriptionPresence(from, Presence.Type.subscribe);
                                    // The service is told only when a reciprocal subscribe went
                                    // out.
                                    service.logMessage(StringUtils.parseName(from));
                                }
                            }
                        } else if (Presence.Type.subscribed.equals(presence.getType())) {
                            Log.i(logTag, String.format("'%1$s' is your friend now.", from));
                        } else if (Presence.Type.unsubscribe.equals(presence.getType())) {
                            // Always confirm the removal, then drop our own subscription too if we
                            // held one (to or both), so the contact is removed both ways.
                            sendSubscriptionPresence(from, Presence.Type.unsubscribed);
                            if (getConnection().getRoster().contains(from) && (getConnection().getRoster().getEntry(from).getType() == RosterPacket.ItemType.to || getConnection().getRoster().getEntry(from).getType() == RosterPacket.ItemType.both)) {
                                sendSubscriptionPresence(from, Presence.Type.unsubscribe);
                            }
                            // The service is notified on every unsubscribe, whether or not our
                            // side was removed.
                            service.onAccountChanged(StringUtils.parseName(from));
                        } else if (Presence.Type.unsubscribed.equals(presence.getType())) {
                            Log.i(logTag, String.format("'%1$s' is NOT your friend now.", from));
                        }
                    } catch (SmackException e) {
                        Log.e(logTag, "Error", e);
                    } catch (IOException e) {
                        Log.e(logTag, "Error", e);
                    } catch (XMPPException e) {
                        Log.e(logTag, "Error", e);
                    }
                }
            }
        };
        // Passes only the four subscription presence types; other presences never reach the
        // listener.
        connection.addPacketListener(packetListener, new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                if (packet instanceof Presence) {
                    Presence presence = (Presence) packet;
                    return Presence.Type.subscribe.equals(presence.getType()) || Presence.Type.subscribed.equals(presence.getType()) || Presence.Type.unsubscribe.equals(presence.getType()) || Presence.Type.unsubscribed.equals(presence.getType());
                }
                return false;
            }
        });
        // Manual mode stops the roster from answering requests itself, leaving the decision to the
        // listener above.
        connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
        connection.getRoster().addRosterListener(service);
        // Providers are registered before connect so incoming receipt, receipt-request and
        // server-time extensions are parsed from the first packet.
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider("request", new DeliveryReceiptRequest().getNamespace(), new DeliveryReceiptRequest.Provider());
        // Incoming receipt requests get answered automatically.
        DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
        ProviderManager.addExtensionProvider("data", "jabber:client", new ServerTimeProvider.Provider());
        // Only connects; authentication happens later in login2.
        connection.connect();
        return connection;
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isAuthenticated() {
        // The isConnected check also guards against a null connection.
        return isConnected() && connection.isAuthenticated();
    }

    private String getHost() {
        return Wiire.debug ? "zero.local" : Wiire.configLoader.getJson().optString("xmpp_host");
    }

    private String toJid(String from) {
        // A bare name gets the host appended, e.g. "alice" becomes "alice@" plus the host; any
        // string already containing the host is left unchanged.
        return !from.contains(getHost()) ? from + "@" + getHost() : from;
    }

    public void release() throws SmackException.NotConnectedException {
        // Listeners are removed before service is nulled, since their removal uses it.
        disconnect(true);
        service = null;
        connection = null;
    }

    /**
     * True also clears Wiire.lastText and unbinds every listener; false only disconnects. Either
     * way the field is nulled, so the next getConnection calls createConnection again.
     */
    public void disconnect(boolean unbindConnectionAndListeners) throws SmackException.NotConnectedException {
        Log.i(logTag, "Disconnecting. " + unbindConnectionAndListeners);
        if (unbindConnectionAndListeners) {
            Wiire.lastText = "";
        }
        if (connection != null) {
            connection.disconnect(unbindConnectionAndListeners);
            if (unbindConnectionAndListeners) {
                connection.removeConnectionListener(service);
                connection.removePacketListener(service);
                connection.removePacketListener(packetListener);
                connection.getRoster().removeRosterListener(service);
            }
        }
        connection = null;
    }

    public void login2(String username, String password) throws IOException, SmackException, XMPPException {
        // Recorded before login is attempted and cleared by a full disconnect.
        Wiire.lastText = username;
        getConnection().login(username, password);
        // The password is masked in the log.
        Log.i(logTag, String.format("Login credentials { username: %1$s, password: %2$s }", username, "****"));
        Log.i(logTag, "Login successful.");
    }

    public void sendMessage(String responseId, String to, String text) throws IOException, SmackException, XMPPException {
        Message successResponse = new Message();
        successResponse.setType(Message.Type.chat);
        // The caller's responseId becomes the packet ID, so the peer's delivery receipt can be
        // matched to it.
        successResponse.setPacketID(responseId);
        successResponse.setTo(toJid(to));
        successResponse.setBody(text);
        DeliveryReceiptManager.addDeliveryReceiptRequest(successResponse);
        getConnection().sendPacket(successResponse);
        Log.i(logTag, "Sending message: " + text);
    }

    public void sendCustomMessage(String responseId, String to, String json) throws IOException, SmackException, XMPPException {
        Message successResponse = new Message();
        // No type or body is set; the JSON travels only inside the AckReceivedExtension.
        successResponse.setPacketID(responseId);
        successResponse.setTo(toJid(to));
        successResponse.addExtension(new AckReceivedExtension(json));
        getConnection().sendPacket(successResponse);
    }

    public void setStatus(int status) throws IOException, SmackException, XMPPException {
        Presence presence = new Presence(Presence.Type.available);
        try {
            // The integer is sent as decimal text in an available presence.
            String statusText = status + "";
            presence.setStatus(statusText);
            getConnection().sendPacket(presence);
        } catch (SmackException.ConnectionException e) {
            e.getFailedAddresses().get(0).getException();
        }
    }

    public Collection<RosterEntry> getRosterEntries() throws IOException, SmackException, XMPPException {
        // May open a connection first; returns the roster's current entries.
        return getConnection().getRoster().getEntries();
    }

    public Presence getPresence2(RosterEntry entry) throws IOException, SmackException, XMPPException {
        // Looks up presence by the entry's user address.
        return getConnection().getRoster().getPresence(entry.getUser());
    }

    public void sendSubscriptionPresence(String to, Presence.Type type) throws IOException, SmackException, XMPPException {
        // Does nothing unless authenticated, so subscription replies before login are dropped
        // without error.
        if (isAuthenticated()) {
            Presence presence = new Presence(type);
            presence.setTo(toJid(to));
            getConnection().sendPacket(presence);
        }
    }

}
