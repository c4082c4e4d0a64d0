package com.ralrofen.sociality.lib.xmpp;

/**
 * Archived messages of a chat room, answered to a ChatroomHistorySendIQ.
 */
public class ChatroomHistoryBeanIQ extends HistoryBeanIQ {
}
