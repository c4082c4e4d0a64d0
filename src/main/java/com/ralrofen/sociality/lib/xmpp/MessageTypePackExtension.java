package com.ralrofen.sociality.lib.xmpp;

import java.util.Locale;

/**
 * Kind of a message: {@code <messagetype xmlns="urn:pelnomex:message">wink</messagetype>}.
 * A received message without it is a plain chat message.
 */
public class MessageTypePackExtension extends ValueExtension {

    public static final String ELEMENT = "messagetype";

    /**
     * Message kinds; toString gives the lower-case name sent on the wire and stored in MessageBean.
     */
    public enum TYPE {
        CHAT, WINK, EMAIL, SYSINFO, ALBUM_REQUEST, ALBUM_ACCEPT, MATCH_SUCCESS;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }
}
