package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the server for its time (XEP-0202): {@code <iq type="get"><time xmlns="urn:xmpp:time"/></iq>};
 * the answer is a TimeIQ.
 */
public class TimeSendIQ extends IQ {

    @Override
    public String getChildElementXML() {
        return "<" + TimeIQ.ELEMENT + " xmlns=\"" + TimeIQ.NAMESPACE + "\"/>";
    }
}
