package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;

/**
 * Posted when a wink message arrived over XMPP.
 */
public class WinkEvent implements BaseEvent {
    public MessageBean messageBean;

    public WinkEvent(MessageBean messageBean) {
        this.messageBean = messageBean;
    }
}
