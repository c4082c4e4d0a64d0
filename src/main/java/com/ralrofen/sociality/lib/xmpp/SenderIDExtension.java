package com.ralrofen.sociality.lib.xmpp;

/**
 * User id of a message's sender: {@code <senderid xmlns="urn:pelnomex:message">12</senderid>}.
 */
public class SenderIDExtension extends ValueExtension {

    public static final String ELEMENT = "senderid";

    @Override
    public String getElementName() {
        return ELEMENT;
    }
}
