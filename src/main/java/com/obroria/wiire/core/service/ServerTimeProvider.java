/*
 * Holds a server timestamp taken from a "data" element in the "jabber:client" namespace; the
 * nested Provider creates it from the element's timestamp attribute, kept as raw text until
 * getTimestamp parses it.
 */
package com.obroria.wiire.core.service;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

public class ServerTimeProvider implements PacketExtension {
    private String timestamp;

    public ServerTimeProvider(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getElementName() {
        return "data";
    }

    @Override
    public CharSequence toXML() {
        return null;
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    /**
     * Any parse failure, including a missing attribute, yields null rather than an exception: "42"
     * gives 42, but "4.2" gives null.
     */
    public Long getTimestamp() {
        Long time = null;
        try {
            time = Long.parseLong(timestamp);
        } catch (Exception ignored) {
        }

        return time;
    }

    public static class Provider extends EmbeddedExtensionProvider {

        @Override
        protected PacketExtension createReturnExtension(String elementName, String namespace, Map<String, String> attributes, List<? extends PacketExtension> content) {
            return new ServerTimeProvider(attributes.get("timestamp"));
        }
    }

}
