package com.ralrofen.sociality.lib.xmpp;

/**
 * Parses a chat room's archive answer, in the same message format as HistoryProvider.
 */
public class ChatroomHistoryProvider extends HistoryProvider {

    @Override
    protected HistoryBeanIQ createIQ() {
        return new ChatroomHistoryBeanIQ();
    }
}
