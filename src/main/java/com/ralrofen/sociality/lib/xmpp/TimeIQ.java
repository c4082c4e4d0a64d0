/*
 * Carries the server's XEP-0202 time answer; the nested Provider fills utc and tzo directly from
 * the parsed element.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The server's time answer (XEP-0202):
 * {@code <time xmlns="urn:xmpp:time"><tzo>+00:00</tzo><utc>2015-08-05T03:46:59Z</utc></time>}.
 */
public class TimeIQ extends IQ {

    public static final String ELEMENT = "time";
    public static final String NAMESPACE = "urn:xmpp:time";

    /**
     * Both fields stay null when the answer lacks that child.
     */
    private String utc;
    private String tzo;

    public String getUtc() {
        return utc;
    }

    public String getTzo() {
        return tzo;
    }

    @Override
    public String getChildElementXML() {
        // Null: the request XML comes from TimeSendIQ, and this class holds only the answer.
        return null;
    }

    /**
     * Reads tzo and utc up to the closing time tag.
     */
    static class Provider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            TimeIQ timeIQ = new TimeIQ();
            int eventType = parser.next();
            // Starts from the opening time tag and stops at the first closing tag named time at
            // any depth.
            while (!(eventType == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName()))) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("utc".equals(parser.getName())) {
                        // nextText ends on the child's end tag, and the next call to next steps
                        // past it.
                        timeIQ.utc = parser.nextText();
                    } else if ("tzo".equals(parser.getName())) {
                        timeIQ.tzo = parser.nextText();
                    }
                }
                eventType = parser.next();
            }
            return timeIQ;
        }
    }
}
