/*
 * Parses a contact-list IQ reply into a ContactBeanIQ that holds one MessageBean per contact item.
 * parseIQ walks pull-parser events from the parser's current position. A "contact" start tag
 * creates the list, and each "contactitem" start creates a bean. Child id and name tags fill the
 * bean's message user, and a nested "message" block fills the latest message. A contactitem end
 * tag adds the bean to the list, and the "contact" end tag stops the loop.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ContactProvider implements IQProvider {

    public ContactProvider() {
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        boolean isDone = false;
        List<MessageBean> list = null;
        MessageBean messageBean = null;
        ContactBeanIQ contactBeanIQ = new ContactBeanIQ();
        // The loop handles the parser's current event before advancing, so a parser already
        // sitting on the "contact" start tag is handled correctly.
        int eventType = parser.getEventType();
        String nodeName;
        while (!isDone) {

            nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    if ("contact".equals(nodeName)) {
                        list = new ArrayList<>();
                    } else if ("contactitem".equals(nodeName)) {
                        messageBean = new MessageBean();
                        // Every parsed contact item starts with its unread value set to 1.
                        messageBean.setUnread(1);
                    } else if ("id".equals(nodeName)) {
                        String tempUserid = parser.nextText();
                        // A missing or empty id becomes -1, which the contactitem end branch uses
                        // to drop the entry.
                        if (tempUserid == null || "".equals(tempUserid)) {
                            messageBean.getMessageUser().setUserid(-1);
                        } else {
                            messageBean.getMessageUser().setUserid(tempUserid);
                        }
                    } else if ("name".equals(nodeName)) {
                        messageBean.getMessageUser().setUsername(parser.nextText());
                    }
                    else if ("message".equals(nodeName)) {
                        // 读取 message 子节点，直到 message 结束
                        while (true) {
                            // This inner loop consumes events up to and including the message end
                            // tag, so the outer next() resumes after it. An "id" inside message
                            // therefore sets the message id, not the user id.
                            eventType = parser.next();
                            nodeName = parser.getName();
                            if (eventType == XmlPullParser.END_TAG) {
                                if ("message".equals(nodeName)) {
                                    break;
                                }
                            } else if (eventType == XmlPullParser.START_TAG) {
                                if ("time".equals(nodeName)) {
                                    String tempTime = parser.nextText();
                                    messageBean.getMessageUser().setTime(tempTime);
                                    // Time and body are copied to both the bean and its message
                                    // user, so either object can be read later.
                                    messageBean.setTime(tempTime);
                                }
                                else
                                    if ("body".equals(nodeName)) {
                                        String tempBody = parser.nextText();
                                        messageBean.getMessageUser().setBody(tempBody);
                                        messageBean.setBody(tempBody);
                                    }
                                    else
                                        if ("id".equals(nodeName))
                                            messageBean.setMessageid(parser.nextText());
                                        else if ("msgid".equals(nodeName))
                                            messageBean.setMsgid(parser.nextText());
                                        else if ("senderid".equals(nodeName)) {
                                            String senderid=parser.nextText();
                                            // fromMe is set to 1 only when the sender id equals
                                            // the cached logged-in user's id; otherwise it keeps
                                            // its default.
                                            if(CacheUtils.getInstance().getUserBean().getUsr_id().equals(senderid))
                                                    messageBean.setFromMe(1);

                                        } else if ("type".equals(nodeName))
                                            messageBean.setType(parser.nextText());
                            }

                        }
                    }
                    break;

                }
                case XmlPullParser.END_TAG: {
                    if ("contactitem".equals(nodeName)) {

                        // Entries whose user id was set to -1 are discarded. The bean reference is
                        // then cleared for the next item.
                        if(messageBean.getMessageUser().getUserid()!= -1)
                            list.add(messageBean);
                        messageBean = null;
                    }
                    else if ("contact".equals(nodeName)) {
                        isDone = true;
                    }

                    break;

                }
            }
            // After the contact end tag the parser is not advanced, so it is left on that end tag.
            if (!isDone)
                eventType = parser.next();

        }
        // The list stays null if no "contact" start tag was seen.
        contactBeanIQ.setList(list);
        return contactBeanIQ;
    }
}
