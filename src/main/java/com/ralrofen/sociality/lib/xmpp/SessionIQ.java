package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Opens the session after login (RFC 3921):
 * {@code <iq type="set"><session xmlns="urn:ietf:params:xml:ns:xmpp-session"/></iq>}.
 */
public class SessionIQ extends IQ {

    public SessionIQ() {
        setType(Type.SET);
    }

    @Override
    public String getChildElementXML() {
        return "<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>";
    }
}
