package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Deletes the archived conversation with one user:
 * {@code <iq type="set"><delete xmlns="urn:xmpp:archive:delete" with="user id" name="user name"/></iq>},
 * answered with the same element, empty.
 */
public class DeleMsgSendIQ extends IQ {

    public static String NameSpace = "urn:xmpp:archive:delete";
    public static String ElementName = "delete";

    private String userID = "";
    private String userName = "";

    public DeleMsgSendIQ() {
        setType(Type.SET);
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getChildElementXML() {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\" with=\"" + userID + "\" name=\""
                + StringUtils.escapeForXML(userName) + "\"/>";
    }
}
