package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Marks one message as read: {@code <iq type="set"><read xmlns="urn:pelnomex:read" id="message id"/></iq>}.
 */
public class ReadSendIQ extends IQ {

    private String messageID = "";

    public ReadSendIQ() {
        setType(Type.SET);
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    @Override
    public String getChildElementXML() {
        return "<read xmlns=\"urn:pelnomex:read\" id=\"" + messageID + "\"/>";
    }
}
