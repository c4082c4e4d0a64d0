/*
 * Holds the messages that HistoryProvider parsed from an archive answer, in document order; the
 * chat-room answer subclasses it.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Archived messages answered to a history request, oldest first.
 */
public class HistoryBeanIQ extends IQ {

    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    @Override
    public String getChildElementXML() {
        // Null: the object only carries a parsed answer, so it has no child element to write.
        return null;
    }
}
