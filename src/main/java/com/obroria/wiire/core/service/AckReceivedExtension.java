/*
 * Builds a Smack packet extension that serializes as one empty ack_received element in a fixed
 * namespace. The id passed to the constructor becomes its id attribute.
 */
package com.obroria.wiire.core.service;

import org.jivesoftware.smack.packet.PacketExtension;

public class AckReceivedExtension implements PacketExtension {
    private String ackId;
    public AckReceivedExtension(String id){
        this.ackId=id;
    }
    @Override
    public String getElementName() {
        return "ack_received";
    }

    @Override
    public String getNamespace() {
        return "mx:obroria:extensions:ackreceived";
    }

    @Override
    public CharSequence toXML() {
        // For id "42" this yields <ack_received xmlns='mx:obroria:extensions:ackreceived'
        // id='42'/>.
        return "<" + getElementName() + " xmlns='"+getNamespace()+"' id='"+ackId+"'/>";
    }
}
