package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for a chat room's messages before a time point:
 * {@code <iq type="get"><roomhistory xmlns="urn:xmpp:archive:room" room="..." timepoint="..." count="10"/></iq>},
 * answered with a roomhistory element holding messages as HistoryProvider reads them.
 */
public class ChatroomHistorySendIQ extends IQ {

    public static String NameSpace = "urn:xmpp:archive:room";
    public static String ElementName = "roomhistory";

    private String chatRoomId;
    private String timepoint = "";

    public ChatroomHistorySendIQ(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    @Override
    public String getChildElementXML() {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\" room=\"" + chatRoomId
                + "\" timepoint=\"" + timepoint + "\" count=\"10\"/>";
    }
}
