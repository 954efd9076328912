/*
 * Callbacks for incoming XmppMessage objects and Smack Presence stanzas.
 */
package com.obroria.wiire.core.service;

import org.jivesoftware.smack.packet.Presence;

public interface MessageListener {
    void onMessage(XmppMessage message);
    void onPresence(Presence presence);
}
