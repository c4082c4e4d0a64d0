package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for the conversation list changed after a message id (all of it when empty):
 * {@code <iq type="get"><contact xmlns="urn:pelnomex:contact" msgid="..."/></iq>}; the answer
 * {@code <contact xmlns="urn:pelnomex:contact"><contactitem><id/><name/><message><id/><msgid/>
 * <senderid/><body/><time/><type/></message></contactitem>...</contact>} is parsed by
 * ContactProvider into a ContactBeanIQ.
 */
public class ContactSendIQ extends IQ {

    public static final String ELEMENT = "contact";
    public static final String NAMESPACE = "urn:pelnomex:contact";

    private String messageID;

    public ContactSendIQ(String messageID) {
        this.messageID = messageID == null ? "" : messageID;
    }

    @Override
    public String getChildElementXML() {
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" msgid=\"" + messageID + "\"/>";
    }
}
