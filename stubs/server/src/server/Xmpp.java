// Stand-in for the app's XMPP chat server, as Smack 3.2.1 sees it: plain TCP, SASL PLAIN, presence,
// message routing, ping and the app's custom IQs.
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XMPP side of the stand-in server. Each client connection reads the stream with a small tag
 * splitter, parses each top-level stanza as DOM and answers from the shared Store. Users log in
 * with their username and the HTTP session id less its first character.
 */
final class Xmpp {
    private final Store store;
    private final ServerSocket serverSocket;
    /** Bound connections by lower-case username. */
    final Map<String, Conn> online = new ConcurrentHashMap<>();
    private volatile boolean running = true;
    /** The service name clients open their streams to. */
    volatile String domain = "pelnomex.com";

    Xmpp(Store store, int port) throws IOException {
        this.store = store;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "xmpp-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : online.values()) c.close();
    }

    /** True while the user has a bound connection that sent an available presence. */
    boolean isOnline(String username) {
        Conn c = online.get(username.toLowerCase());
        return c != null && c.available;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(new Conn(s), "xmpp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Sends a stanza to the user if online; returns false when it could not be delivered. */
    boolean deliver(String username, String xml) {
        Conn c = online.get(username.toLowerCase());
        if (c == null || !c.available) return false;
        c.send(xml);
        return true;
    }

    /** Stores a message the server sends on a user's behalf and delivers it now or at the next login. */
    void sendAs(JSONObject from, JSONObject to, String body, String type) {
        JSONObject m = store.addMessage(from, to, body, type, "m" + store.nextId());
        m.put("xml", XmppIq.stanza(from, to, domain, body, type, m.getString("msgid")));
        route(m, to);
    }

    /** Delivers a stored message now if the receiver is online; a receiver's block drops it. */
    private void route(JSONObject m, JSONObject to) {
        if (store.isBlocked(to, store.user(m.getString("from")))) m.put("blocked", true);
        else if (deliver(to.getString("username"), m.getString("xml"))) m.put("delivered", true);
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static Element parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * The element as XML text, written here: the class path that the README's command gives the
     * stand-in holds Android's javax.xml.transform, whose transformer it does not hold.
     */
    static String serialize(Element e) {
        StringBuilder sb = new StringBuilder("<").append(e.getTagName());
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            sb.append(' ').append(attributes.item(i).getNodeName()).append("='").append(esc(attributes.item(i).getNodeValue())).append('\'');
        }
        sb.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) sb.append(serialize((Element) n));
            else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) sb.append(esc(n.getNodeValue()));
        }
        return sb.append("</").append(e.getTagName()).append('>').toString();
    }

    static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    static String childText(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) return n.getTextContent();
        }
        return null;
    }

    static String local(String jid) {
        if (jid == null) return "";
        int at = jid.indexOf('@');
        String s = at >= 0 ? jid.substring(0, at) : jid;
        int slash = s.indexOf('/');
        return (slash >= 0 ? s.substring(0, slash) : s).toLowerCase();
    }

    /** One client connection. */
    final class Conn implements Runnable {
        private final Socket socket;
        private Writer out;
        JSONObject user;
        String jid;
        volatile boolean available;
        private boolean offlineSent;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (user != null && online.remove(user.getString("username").toLowerCase(), this)) {
                System.out.println("xmpp: " + username() + " disconnected");
            }
            available = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder buf = new StringBuilder();
                int depth = 0;
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '<') {
                        if (depth > 0) buf.append((char) c);
                        continue;
                    }
                    String tag = readTag(in);
                    if (tag.startsWith("<?") || tag.startsWith("<!")) continue;
                    if (tag.startsWith("<stream:stream")) {
                        openStream(tag);
                        continue;
                    }
                    if (tag.startsWith("</stream:stream")) break;
                    buf.append(tag);
                    if (tag.startsWith("</")) depth--;
                    else if (!tag.endsWith("/>")) depth++;
                    if (depth == 0) {
                        String stanza = buf.toString();
                        buf.setLength(0);
                        try {
                            handle(parse(stanza));
                        } catch (Exception e) {
                            System.err.println("xmpp: bad stanza " + stanza + ": " + e);
                        }
                    }
                }
                send("</stream:stream>");
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        private String readTag(Reader in) throws IOException {
            StringBuilder sb = new StringBuilder("<");
            char quote = 0;
            int c;
            while ((c = in.read()) != -1) {
                sb.append((char) c);
                if (quote != 0) {
                    if (c == quote) quote = 0;
                } else if (c == '"' || c == '\'') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            return sb.toString();
        }

        private void openStream(String tag) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\sto=[\"']([^\"']*)").matcher(tag);
            if (m.find() && !m.group(1).isEmpty()) domain = m.group(1);
            StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' id='" + Long.toHexString(System.nanoTime())
                    + "' from='" + esc(domain) + "' version='1.0'><stream:features>");
            if (user == null) {
                sb.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                sb.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
            }
            send(sb.append("</stream:features>").toString());
        }

        private void handle(Element e) throws Exception {
            String name = e.getNodeName();
            if ("auth".equals(name)) {
                auth(e);
            } else if (user == null) {
                send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                close();
            } else if ("iq".equals(name)) {
                iq(e);
            } else if ("message".equals(name)) {
                message(e);
            } else if ("presence".equals(name)) {
                presence(e);
            }
        }

        private void auth(Element e) {
            String[] parts = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\0", -1);
            JSONObject u = parts.length == 3 ? store.xmppLogin(local(parts[1]), parts[2]) : null;
            if (u == null) {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                return;
            }
            user = u;
            send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
        }

        String username() {
            return user.getString("username");
        }

        String bareJid() {
            return username().toLowerCase() + "@" + domain;
        }

        private void iq(Element e) throws Exception {
            String type = e.getAttribute("type");
            String id = e.getAttribute("id");
            String to = e.getAttribute("to");
            Element child = firstChild(e);
            String ns = child == null ? "" : child.getAttribute("xmlns");
            if (!to.isEmpty() && to.contains("@") && !local(to).equals(username().toLowerCase())) {
                e.setAttribute("from", jid);
                if (!deliver(local(to), serialize(e)) && ("get".equals(type) || "set".equals(type))) {
                    send(error(id, e, "service-unavailable"));
                }
                return;
            }
            if ("result".equals(type) || "error".equals(type)) return;
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
                String resource = childText(child, "resource");
                jid = bareJid() + "/" + (resource == null || resource.isEmpty() ? "mobile" : resource);
                // A second bind for the same username takes over and closes the earlier
                // connection, whatever its resource. RFC 6120 lets one account keep sessions under
                // different resources at once, and a conflict arises only when the same resource
                // is reused.
                Conn old = online.put(username().toLowerCase(), this);
                if (old != null && old != this) {
                    old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                    old.close();
                }
                send(result(id, "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(jid) + "</jid></bind>"));
            } else if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
                // A roster get always receives an empty list in this stub, because it keeps no
                // contacts. A server following RFC 6121 answers with the account's stored roster
                // items.
                send(result(id, "<query xmlns='jabber:iq:roster'/>"));
            } else if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns) || "urn:xmpp:ping".equals(ns)) {
                send(result(id, ""));
            } else if ("http://jabber.org/protocol/disco#info".equals(ns)) {
                // Disco info comes back here with no identity and no features. XEP-0030 requires
                // the reply to list at least one identity and the disco#info feature.
                send(result(id, "<query xmlns='http://jabber.org/protocol/disco#info'/>"));
            } else {
                String answer = child == null ? null : XmppIq.answer(store, this, child);
                send(answer != null ? result(id, answer) : error(id, e, "service-unavailable"));
            }
        }

        private String result(String id, String body) {
            return "<iq type='result' id='" + esc(id) + "' to='" + esc(jid) + "'>" + body + "</iq>";
        }

        private String error(String id, Element request, String condition) {
            Element child = firstChild(request);
            return "<iq type='error' id='" + esc(id) + "'>" + (child == null ? "" : serialize(child))
                    + "<error type='cancel'><" + condition + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
        }

        private void message(Element e) {
            String to = local(e.getAttribute("to"));
            if ("error".equals(e.getAttribute("type")) || to.isEmpty()) return;
            e.setAttribute("from", jid);
            String body = childText(e, "body");
            if (body == null) {
                deliver(to, serialize(e));
                return;
            }
            JSONObject target = store.userByName(to);
            JSONObject m = store.addMessage(user, target, body, XmppIq.typeOf(e), e.getAttribute("id"));
            if (target == null) return;
            m.put("subject", childText(e, "subject"));
            m.put("xml", serialize(e));
            route(m, target);
        }

        private void presence(Element e) {
            String type = e.getAttribute("type");
            String to = e.getAttribute("to");
            if (!to.isEmpty()) {
                e.setAttribute("from", jid);
                deliver(local(to), serialize(e));
                return;
            }
            available = type.isEmpty() || "available".equals(type);
            System.out.println("xmpp: " + username() + (available ? " online" : " offline"));
            if (available && !offlineSent) {
                offlineSent = true;
                for (JSONObject m : store.undelivered(user)) {
                    send(m.getString("xml"));
                    m.put("delivered", true);
                }
            }
        }
    }
}
