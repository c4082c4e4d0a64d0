// Stand-in for the app backend's database: the in-memory state of the stand-in server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Everything the stand-in server knows, all of it sent by clients. Each record is a JSONObject;
 * the collections are public so tests can look at them. Callers lock the store while they use it.
 */
public final class Store {
    public final List<JSONObject> users = new ArrayList<>();
    /** Session id to user id. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Uploaded photos; the image bytes are under "bytes". */
    public final List<JSONObject> photos = new ArrayList<>();
    public final List<JSONObject> activities = new ArrayList<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> likes = new ArrayList<>();
    /** Let's Meet choices: from, to, like (true) or pass (false). */
    public final List<JSONObject> meets = new ArrayList<>();
    public final List<JSONObject> winks = new ArrayList<>();
    public final List<JSONObject> favourites = new ArrayList<>();
    public final List<JSONObject> blocks = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> visits = new ArrayList<>();
    public final List<JSONObject> albumRequests = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> forgotPasswordRequests = new ArrayList<>();
    /** XMPP connection reports sent by imLinkAnalysis. */
    public final List<JSONObject> linkReports = new ArrayList<>();
    private long seq = 1000;

    synchronized String nextId() {
        return "" + (++seq);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    /** UTC time as the app writes it, e.g. 2015-08-05T03:46:59.000+0000. */
    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Reads the first 19 characters of a time as UTC wall clock, as the app does. */
    static long millis(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(time.replace(' ', 'T')).getTime() + (time.length() >= 23 && time.charAt(19) == '.' ? Integer.parseInt(time.substring(20, 23)) : 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Adds a record with a fresh "id" and "time". */
    synchronized JSONObject add(List<JSONObject> table, Object... kv) {
        JSONObject r = new JSONObject(true);
        r.put("id", nextId());
        r.put("time", now());
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        table.add(r);
        return r;
    }

    static List<JSONObject> find(List<JSONObject> table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table) {
            if (p.test(r)) out.add(r);
        }
        return out;
    }

    static JSONObject first(List<JSONObject> table, Predicate<JSONObject> p) {
        for (JSONObject r : table) {
            if (p.test(r)) return r;
        }
        return null;
    }

    /** The record whose from and to are the two user ids, or null. */
    static JSONObject pair(List<JSONObject> table, String from, String to) {
        return first(table, r -> from.equals(r.getString("from")) && to.equals(r.getString("to")));
    }

    synchronized JSONObject user(String id) {
        return id == null ? null : first(users, u -> id.equals(u.getString("usr_id")) && !u.getBooleanValue("deleted"));
    }

    synchronized JSONObject userByName(String name) {
        return name == null ? null : first(users, u -> name.equalsIgnoreCase(u.getString("username")) && !u.getBooleanValue("deleted"));
    }

    synchronized JSONObject userByEmail(String email) {
        return email == null ? null : first(users, u -> email.equalsIgnoreCase(u.getString("email")) && !u.getBooleanValue("deleted"));
    }

    /** Opens a new session for the user and returns its id. */
    synchronized String openSession(JSONObject u) {
        String sid = "s" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.getString("usr_id"));
        u.put("session_id", sid);
        u.put("last_login", now());
        return sid;
    }

    synchronized void closeSessions(JSONObject u) {
        sessions.values().removeIf(id -> id.equals(u.getString("usr_id")));
        u.remove("session_id");
    }

    /** The user whose open session id, less its first character, is the XMPP password; or null. */
    synchronized JSONObject xmppLogin(String username, String password) {
        JSONObject u = userByName(username);
        if (u == null || u.getBooleanValue("disabled")) return null;
        for (Map.Entry<String, String> s : sessions.entrySet()) {
            if (s.getValue().equals(u.getString("usr_id")) && s.getKey().substring(1).equals(password)) return u;
        }
        return null;
    }

    /** True when blocker has blocked the other user. */
    synchronized boolean isBlocked(JSONObject blocker, JSONObject other) {
        return pair(blocks, blocker.getString("usr_id"), other.getString("usr_id")) != null;
    }

    synchronized byte[] photoBytes(String file) {
        String id = file.replaceFirst("\\..*$", "");
        JSONObject p = first(photos, r -> id.equals(r.getString("id")));
        return p == null ? null : p.getBytes("bytes");
    }

    /** Stores a chat message between two users (to may be null when the name is unknown). */
    synchronized JSONObject addMessage(JSONObject from, JSONObject to, String body, String type, String msgid) {
        return add(messages, "from", from.getString("usr_id"), "from_name", from.getString("username"),
                "to", to == null ? null : to.getString("usr_id"), "to_name", to == null ? null : to.getString("username"),
                "body", body, "type", type, "msgid", msgid, "delivered", false, "read", false, "deleted_by", new JSONArray());
    }

    /** Messages to the user that no connection has taken yet. */
    synchronized List<JSONObject> undelivered(JSONObject u) {
        String id = u.getString("usr_id");
        return find(messages, m -> id.equals(m.getString("to")) && !m.getBooleanValue("delivered")
                && !m.getBooleanValue("blocked") && m.containsKey("xml"));
    }
}
