/*
 * Parses the answer into a HistoryBeanIQ, or into a subclass through createIQ, turning each
 * message child into a MessageBean appended in document order. Leaf elements inside a message fill
 * that bean's fields. fromMe comes from comparing senderid with the cached user's id, which is
 * read once before parsing.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an archive answer: each
 * {@code <message><id/><msgid/><senderid/><body/><time/><type/></message>} child of the answer's
 * element becomes one MessageBean, which is from me when senderid is the cached user's id.
 */
public class HistoryProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        HistoryBeanIQ historyBeanIQ = createIQ();
        List<MessageBean> list = new ArrayList<>();
        String myId = CacheUtils.getInstance().getUserBean().getUsr_id();
        MessageBean messageBean = null;
        // The parser sits on the answer's start tag, and the loop stops only at the end tag at
        // this same depth, so closing tags of nested children do not end it.
        int depth = parser.getDepth();
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("message".equals(name)) {
                    messageBean = new MessageBean();
                    list.add(messageBean);
                } else if (messageBean != null) {
                    // nextText leaves the parser on this child's end tag, so the next call to next
                    // moves past it.
                    String text = parser.nextText();
                    if ("id".equals(name)) {
                        messageBean.setMessageid(text);
                    } else if ("msgid".equals(name)) {
                        messageBean.setMsgid(text);
                    } else if ("senderid".equals(name)) {
                        // Example: with a cached id of 12, a senderid of 12 gives 1 and a senderid
                        // of 34 gives 0.
                        messageBean.setFromMe(text.equals(myId) ? 1 : 0);
                    } else if ("body".equals(name)) {
                        messageBean.setBody(text);
                    } else if ("time".equals(name)) {
                        messageBean.setTime(text);
                    } else if ("type".equals(name)) {
                        messageBean.setType(text);
                    }
                }
            }
            eventType = parser.next();
        }
        historyBeanIQ.setList(list);
        return historyBeanIQ;
    }

    /**
     * ChatroomHistoryProvider overrides this to return a ChatroomHistoryBeanIQ while the parsing
     * stays the same.
     */
    protected HistoryBeanIQ createIQ() {
        return new HistoryBeanIQ();
    }
}
