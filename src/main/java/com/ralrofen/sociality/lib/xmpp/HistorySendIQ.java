/*
 * Builds a "get" IQ that asks the archive namespace for message history with one user. toXML wraps
 * the child element in an iq stanza whose from address is the cached user's JID. The child element
 * carries the peer id, the name, a timepoint, a fixed count of 10 and an id, each XML-escaped.
 */
package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.jivesoftware.smack.packet.IQ;

public class HistorySendIQ extends IQ{
    private String userName = "";
    private String userID = "";
    private String timepoint = "";
    private String id = "";

    @Override
    public String toXML() {
        // The from address is read from the cache each time the stanza is serialized, not from a
        // field of this packet.
        return "<iq id=\"" + getPacketID() + "\" type=\"get\" from=\""
                + XMPPManager.getJIDName(CacheUtils.getInstance().getUserBean().getUsername()) + "\" xmlns=\"jabber:client\">" + getChildElementXML() + "</iq>";
    }

    // <iq from="my name" id="aKQpe-11" type="get">
//	<history xmlns="urn:xmpp:archive" with="user id" name="user name" timepoint="2015-08-05T03:46:59.000Z" count="10" id="aKQpe-12">
//	</history>
//</iq>
    @Override
    public String getChildElementXML() {
        // The history element is self-closing, and count is always 10 whatever the caller sets.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\" with=\"" + escapeAttr(getUserID())
                + "\" name=\"" + escapeAttr(getUserName()) + "\" timepoint=\"" + escapeAttr(getTimepoint())
                + "\" count=\"10\"  id=\"" + escapeAttr(getId()) + "\"/>";
    }

    /**
     * Ampersands are replaced first so the entities added by later replacements are not escaped
     * twice, e.g. a<b&c becomes a&lt;b&amp;c. A null value returns null, which string
     * concatenation writes as "null".
     */
    private static String escapeAttr(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /******************
     * 命名空间
     ***********************/
    public static String NameSpace = "urn:xmpp:archive";
    public static String ElementName = "history";


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


}
