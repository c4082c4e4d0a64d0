package com.ralrofen.sociality.lib.xmpp;

/**
 * User id of a message's receiver: {@code <receiverid xmlns="urn:pelnomex:message">34</receiverid>}.
 */
public class ReceiverIDExtension extends ValueExtension {

    public static final String ELEMENT = "receiverid";

    @Override
    public String getElementName() {
        return ELEMENT;
    }
}
