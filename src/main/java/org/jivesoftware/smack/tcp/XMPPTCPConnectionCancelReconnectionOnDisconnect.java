package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;

/**
 * XMPP connection which cancels reconnection when disconnected using `disconnect(boolean)`.
 */
public class XMPPTCPConnectionCancelReconnectionOnDisconnect extends XMPPTCPConnection {
    public XMPPTCPConnectionCancelReconnectionOnDisconnect(ConnectionConfiguration configuration) {
        super(configuration);
    }

    public void disconnect(boolean cancelReconnection) {
        if (cancelReconnection) {
            config.setReconnectionAllowed(false);
        }
        disconnect();
    }
}
