/*
 * Adds a disconnect variant that can first disallow reconnection in the shared configuration, then
 * performs the normal disconnect.
 */
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException.NotConnectedException;

/**
 * XMPP connection which cancels reconnection when disconnected using `disconnect(boolean)`.
 */
public class XMPPTCPConnectionCancelReconnectionOnDisconnect extends XMPPTCPConnection {
    public XMPPTCPConnectionCancelReconnectionOnDisconnect(ConnectionConfiguration configuration) {
        super(configuration);
    }

    public void disconnect(boolean cancelReconnection) throws NotConnectedException {
        if (cancelReconnection) {
            // This is set before disconnect() runs, and it is never restored afterwards; passing
            // false leaves the setting unchanged.
            config.setReconnectionAllowed(false);
        }
        disconnect();
    }
}
