// Stand-in for the app chat server's own IQs (history, contacts, time, delete, read), answered
// from the messages the stand-in server stored.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Answers the custom IQs of lib/xmpp: each answer is the child element of a result IQ, or null
 * when the IQ is not one of them.
 */
final class XmppIq {
    static final String MSG_NS = "urn:pelnomex:message";

    private XmppIq() {
    }

    static String answer(Store store, Xmpp.Conn conn, Element q) {
        String ns = q.getAttribute("xmlns");
        String me = conn.user.getString("usr_id");
        synchronized (store) {
            switch (ns) {
                case "urn:xmpp:archive":
                    return "<history xmlns='urn:xmpp:archive'>" + history(store, me, q.getAttribute("with"),
                            q.getAttribute("timepoint"), q.getAttribute("count")) + "</history>";
                case "urn:xmpp:archive:room":
                    return "<roomhistory xmlns='urn:xmpp:archive:room'/>";
                case "urn:pelnomex:contact":
                    return "<contact xmlns='urn:pelnomex:contact'>" + contacts(store, me, q.getAttribute("msgid")) + "</contact>";
                case "urn:xmpp:archive:delete":
                    for (JSONObject m : conversation(store, me, q.getAttribute("with"))) {
                        m.getJSONArray("deleted_by").add(me);
                    }
                    return "<delete xmlns='urn:xmpp:archive:delete'/>";
                case "urn:pelnomex:read":
                    String id = q.getAttribute("id");
                    for (JSONObject m : store.messages) {
                        if (id.equals(m.getString("id")) && me.equals(m.getString("to"))) m.put("read", true);
                    }
                    return "";
                case "urn:xmpp:time":
                    return "<time xmlns='urn:xmpp:time'><tzo>+00:00</tzo><utc>"
                            + Store.now().substring(0, 19) + "Z</utc></time>";
                default:
                    return null;
            }
        }
    }

    /** The app's message kind from a message stanza: its messagetype extension, else chat. */
    static String typeOf(Element message) {
        String t = Xmpp.childText(message, "messagetype");
        return t == null || t.isEmpty() ? "chat" : t;
    }

    /** Messages between the two users that me has not deleted, oldest first. */
    static List<JSONObject> conversation(Store store, String me, String other) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : store.messages) {
            boolean between = me.equals(m.getString("from")) && other.equals(m.getString("to"))
                    || other.equals(m.getString("from")) && me.equals(m.getString("to"));
            if (between && !m.getJSONArray("deleted_by").contains(me)) out.add(m);
        }
        return out;
    }

    /** The last count messages at or before the time point (all when it is empty), oldest first. */
    private static String history(Store store, String me, String with, String timepoint, String count) {
        List<JSONObject> all = conversation(store, me, with);
        long until = timepoint.isEmpty() ? Long.MAX_VALUE : Store.millis(timepoint);
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject m : all) {
            if (Store.millis(m.getString("time")) <= until) hit.add(m);
        }
        int n = count.isEmpty() ? 10 : Integer.parseInt(count);
        StringBuilder sb = new StringBuilder();
        for (JSONObject m : hit.subList(Math.max(0, hit.size() - n), hit.size())) sb.append(message(m));
        return sb.toString();
    }

    /** One item per conversation partner with its latest message, for messages after msgid. */
    private static String contacts(Store store, String me, String after) {
        long from = after.isEmpty() ? 0 : Long.parseLong(after);
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject m : store.messages) {
            String other = me.equals(m.getString("from")) ? m.getString("to") : me.equals(m.getString("to")) ? m.getString("from") : null;
            if (other == null || store.user(other) == null || m.getJSONArray("deleted_by").contains(me)) continue;
            latest.remove(other);
            latest.put(other, m);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JSONObject> e : latest.entrySet()) {
            if (Long.parseLong(e.getValue().getString("id")) <= from) continue;
            sb.append("<contactitem><id>").append(e.getKey()).append("</id><name>")
                    .append(Xmpp.esc(store.user(e.getKey()).getString("username"))).append("</name>")
                    .append(message(e.getValue())).append("</contactitem>");
        }
        return sb.toString();
    }

    private static String message(JSONObject m) {
        return "<message><id>" + m.getString("id") + "</id><msgid>" + Xmpp.esc(m.getString("msgid"))
                + "</msgid><senderid>" + m.getString("from") + "</senderid><body>" + Xmpp.esc(m.getString("body"))
                + "</body><time>" + m.getString("time") + "</time><type>" + Xmpp.esc(m.getString("type")) + "</type></message>";
    }

    /** A message stanza the server itself sends from one user to another (winks, album requests, matches). */
    static String stanza(JSONObject from, JSONObject to, String domain, String body, String type, String id) {
        return "<message type='chat' id='" + id + "' from='" + Xmpp.esc(from.getString("username").toLowerCase()) + "@" + domain
                + "/mobile' to='" + Xmpp.esc(to.getString("username").toLowerCase()) + "@" + domain + "'><body>"
                + Xmpp.esc(body) + "</body><messagetype xmlns='" + MSG_NS + "'>" + type + "</messagetype><senderid xmlns='"
                + MSG_NS + "'>" + from.getString("usr_id") + "</senderid><receiverid xmlns='" + MSG_NS + "'>"
                + to.getString("usr_id") + "</receiverid></message>";
    }
}
