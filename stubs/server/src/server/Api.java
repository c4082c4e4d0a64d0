// Stand-in for the app backend's HTTP API (every path HttpHelper maps) and for the reverse-geocoding
// service; each answer is computed from the Store.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * The HTTP endpoints. Each takes a parsed request (its caller known by the session cookie) and
 * returns the JSON answer: the bean shapes of lib/bean, or {"errcode","errmsg"} on error
 * (100 = no session, 107 = disabled account, 109 = Facebook id not registered, 125 = user gone,
 * 97/200 = own profile hidden, 131 = who likes you needs gold, with has_like).
 */
final class Api {
    private static final String[][] PLACES = {
            // city, state, state short, state id, country, country short, country id, zip, lat, lon
            {"Los Angeles", "California", "CA", "84001", "United States", "US", "840", "90012", "34.0522", "-118.2437"},
            {"San Francisco", "California", "CA", "84001", "United States", "US", "840", "94103", "37.7749", "-122.4194"},
            {"Miami", "Florida", "FL", "84002", "United States", "US", "840", "33130", "25.7617", "-80.1918"},
            {"Chicago", "Illinois", "IL", "84003", "United States", "US", "840", "60602", "41.8781", "-87.6298"},
            {"New York", "New York", "NY", "84004", "United States", "US", "840", "10007", "40.7128", "-74.0060"},
            {"Houston", "Texas", "TX", "84005", "United States", "US", "840", "77002", "29.7604", "-95.3698"},
            {"Toronto", "Ontario", "ON", "12402", "Canada", "CA", "124", "M5H 2N2", "43.6532", "-79.3832"},
            {"Vancouver", "British Columbia", "BC", "12401", "Canada", "CA", "124", "V6B 1A1", "49.2827", "-123.1207"},
            {"London", "England", "ENG", "82601", "United Kingdom", "GB", "826", "EC1A 1BB", "51.5074", "-0.1278"},
            {"Sydney", "New South Wales", "NSW", "03601", "Australia", "AU", "036", "2000", "-33.8688", "151.2093"},
            {"Berlin", "Berlin", "BE", "27602", "Germany", "DE", "276", "10115", "52.5200", "13.4050"},
            {"Paris", "Île-de-France", "IDF", "25002", "France", "FR", "250", "75001", "48.8566", "2.3522"},
    };
    /** Profile fields a client may set, by the wire name updateProfile and register send. */
    private static final List<String> PROFILE_KEYS = Arrays.asList("title", "about", "match_about", "perfect_date",
            "marital", "relation", "disability", "positive_for", "m_type", "match_gender", "match_age_min", "match_age_max",
            "match_weight_min", "match_weight_max", "ethnicity", "height", "weight", "hair", "eyes", "body", "smoker",
            "drinker", "have_children", "want_children", "pets", "language", "religion", "education", "occupation",
            "political_beliefs", "type", "income", "net_worth", "gender", "age", "age_year", "age_month", "age_day",
            "r_country", "r_country_name", "r_state_id", "r_state", "r_city", "r_zip", "gps_lat", "gps_lon");

    /** Paths that act on the other user named by prof_id. */
    private static final List<String> TARGETED = Arrays.asList("favorite/add", "favorite/remove", "user/report", "user/block",
            "visitor/remove", "wink/remove", "message/wink", "album/request", "album/approve");

    private final Store store;
    private final Xmpp xmpp;
    String baseUrl;

    Api(Store store, Xmpp xmpp) {
        this.store = store;
        this.xmpp = xmpp;
    }

    static JSONObject error(String code, String msg) {
        return obj("errcode", code, "errmsg", msg);
    }

    /** An error about one form field, with the errs list the register page reads. */
    private static JSONObject fieldError(String code, String msg) {
        JSONObject e = error(code, msg);
        e.put("errs", new JSONArray(Arrays.asList((Object) error(code, msg))));
        return e;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok() {
        return obj("result", "1");
    }

    private static JSONObject res(Object list) {
        return obj("res", list);
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    Object handle(StubServer.Req r) {
        switch (r.path) {
            case "maps/api/geocode/json":
                // A missing latlng is read here as 0,0, which lies far from every listed place and
                // so gives ZERO_RESULTS. The public geocoding service answers INVALID_REQUEST when
                // latlng is missing. That service also needs an API key, which this stub never
                // reads.
                return geocode(r.p("latlng", "0,0"));
            case "user/login":
                return login(r);
            case "user/register":
                return register(r);
            case "user/check_account":
                return checkAccount(r);
            case "user/forgot_password":
                JSONObject fu = store.userByEmail(r.p("email"));
                if (fu == null) return error("104", "No account uses this email address.");
                store.add(store.forgotPasswordRequests, "usr_id", fu.getString("usr_id"), "email", fu.getString("email"));
                return ok();
            case "account/enable":
                JSONObject eu = byLogin(r.p("username"), r.p("password"));
                if (eu == null) return error("101", "Incorrect username or password.");
                eu.put("disabled", false);
                return signIn(r, eu);
            case "im/link_analysis":
                store.add(store.linkReports, "usr_id", r.user == null ? null : r.user.getString("usr_id"), "conn_time",
                        r.p("conn_time"), "conn_attempt_times", r.p("conn_attempt_times"), "authen_time", r.p("authen_time"),
                        "authen_attempt_times", r.p("authen_attempt_times"), "is_success", r.p("is_success"));
                return ok();
            case "app/version":
                return obj("bundleid", r.p("bundleid"), "update", "0");
            case "location/check_zip":
                for (String[] p : PLACES) {
                    if (p[6].equals(r.p("r_country")) && p[7].equalsIgnoreCase(r.p("r_zip", "").trim())) {
                        return obj("state", p[2], "state2", p[1], "state_id", p[3], "city", p[0], "zip_code", p[7]);
                    }
                }
                return error("130", "Zip code not found.");
            default:
                break;
        }
        if (r.user == null) return error("100", "Your session has expired. Please log in again.");
        Object out = account(r);
        if (out == null) out = photos(r);
        if (out == null) out = activities(r);
        if (out == null) out = people(r);
        if (out == null) out = blogs(r);
        return out;
    }

    // ---------------------------------------------------------------- sign-in and account

    private JSONObject byLogin(String name, String password) {
        JSONObject u = store.userByName(name);
        if (u == null) u = store.userByEmail(name);
        return u != null && u.getString("password").equals(password) ? u : null;
    }

    private Object login(StubServer.Req r) {
        JSONObject u;
        if (r.p("facebook_id") != null) {
            u = Store.first(store.users, x -> r.p("facebook_id").equals(x.getString("facebook_id")) && !x.getBooleanValue("deleted"));
            if (u == null) return error("109", "This Facebook account is not registered yet.");
        } else {
            u = byLogin(r.p("username", ""), r.p("password", ""));
            if (u == null) return error("101", "Incorrect username or password.");
        }
        if (u.getBooleanValue("disabled")) return error("107", "This account is disabled.");
        return signIn(r, u);
    }

    private Object signIn(StubServer.Req r, JSONObject u) {
        r.sid = store.openSession(u);
        r.user = u;
        JSONObject a = account(u, u);
        a.put("userProfileBean", profile(u, u));
        return a;
    }

    private JSONObject checkField(String name, String value) {
        if ("email".equals(name)) {
            if (value == null || !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fieldError("102", "Please enter a valid email address.");
            if (store.userByEmail(value) != null) return fieldError("103", "This email address is already registered.");
        } else if ("username".equals(name)) {
            if (value == null || !value.matches("[A-Za-z0-9_]{6,30}")) return fieldError("102", "A username has 6 to 30 letters or digits.");
            if (store.userByName(value) != null) return fieldError("103", "This username is already taken.");
        } else if ("password".equals(name) && (value == null || value.length() < 6)) {
            return fieldError("102", "A password has at least 6 characters.");
        }
        return null;
    }

    private Object checkAccount(StubServer.Req r) {
        for (String name : new String[]{"email", "username"}) {
            if (r.p(name) != null) {
                JSONObject e = checkField(name, r.p(name));
                return e != null ? e : ok();
            }
        }
        return fieldError("102", "Nothing to check.");
    }

    private Object register(StubServer.Req r) {
        for (String name : new String[]{"username", "password", "email"}) {
            JSONObject e = checkField(name, r.p(name));
            if (e != null) return e;
        }
        if (r.p("facebook_id") != null && Store.first(store.users, x -> r.p("facebook_id").equals(x.getString("facebook_id"))) != null) {
            return fieldError("103", "This Facebook account is already registered.");
        }
        JSONObject u = store.add(store.users, "username", r.p("username"), "password", r.p("password"),
                "email", r.p("email"), "facebook_id", r.p("facebook_id"), "tid", r.p("tid"));
        u.put("usr_id", u.getString("id"));
        setProfile(u, r);
        return signIn(r, u);
    }

    private void setProfile(JSONObject u, StubServer.Req r) {
        for (String k : PROFILE_KEYS) {
            String v = r.p(k);
            if (v != null) u.put("income".equals(k) ? "type" : k, v);
        }
    }

    private Object account(StubServer.Req r) {
        JSONObject me = r.user;
        switch (r.path) {
            case "user/logout":
                store.closeSessions(me);
                r.sid = null;
                return ok();
            case "account/disable":
                if (!me.getString("password").equals(r.p("original_password"))) return error("105", "The password is not correct.");
                me.put("1".equals(r.p("delete_account")) ? "deleted" : "disabled", true);
                store.closeSessions(me);
                r.sid = null;
                Xmpp.Conn c = xmpp.online.get(me.getString("username").toLowerCase());
                if (c != null) c.close();
                return ok();
            case "account/check_password":
                return me.getString("password").equals(r.p("pwd")) ? ok() : error("105", "The password is not correct.");
            case "account/change_password":
                if (!me.getString("password").equals(r.p("original_password"))) return error("105", "The password is not correct.");
                if (!r.p("password", "").equals(r.p("password_repeat"))) return error("106", "The passwords do not match.");
                JSONObject pe = checkField("password", r.p("password"));
                if (pe != null) return pe;
                me.put("password", r.p("password"));
                return ok();
            case "account/change_email":
                if (!me.getString("password").equals(r.p("original_password"))) return error("105", "The password is not correct.");
                JSONObject ee = checkField("email", r.p("email"));
                if (ee != null) return ee;
                me.put("email", r.p("email"));
                return ok();
            case "feedback/send":
                store.add(store.feedback, "usr_id", me.getString("usr_id"), "subject", r.p("subject"), "text", r.p("text"));
                return ok();
            case "device/register":
                me.put("device_id", r.p("device_id"));
                me.put("app_bundleid", r.p("app_bundleid"));
                System.out.println("device: " + me.getString("username") + " " + r.p("device_id"));
                return ok();
            case "facebook/connect":
                JSONObject owner = Store.first(store.users, x -> r.p("facebook_id", "").equals(x.getString("facebook_id")));
                if (owner != null && owner != me) return error("108", "This Facebook account belongs to another user.");
                me.put("facebook_id", r.p("facebook_id"));
                return ok();
            case "profile/update":
                setProfile(me, r);
                return ok();
            case "profile/questions":
                if (photosOf(me, "public").isEmpty()) {
                    return obj("action", "message", "title", "Add a photo", "content", "Members with a photo get far more replies.");
                }
                if (me.getString("about") == null || me.getString("about").isEmpty()) {
                    return obj("action", "message", "title", "About you", "content", "Tell others a little about yourself.");
                }
                return obj("action", "none", "title", "", "content", "");
            case "privacy/settings":
                for (String k : new String[]{"hide_living_with", "only_favorite_cansee", "hidden_from_all"}) {
                    if (r.p(k) != null) me.put(k, r.p(k));
                }
                JSONObject priv = new JSONObject(true);
                for (String k : new String[]{"hide_living_with", "only_favorite_cansee", "hidden_from_all"}) {
                    priv.put(k, me.getString(k) == null ? "0" : me.getString(k));
                }
                return priv;
            case "privacy/anonymous":
                me.put("anonymous", r.p("anonymous"));
                return ok();
            case "setting/notification":
                String[] keys = {"message_notice_on", "connection_notice_on", "private_album_req_notice_on"};
                JSONObject n = new JSONObject(true);
                for (String k : keys) {
                    if ("1".equals(r.p("update")) && r.p(k) != null) me.put(k, r.p(k));
                    n.put(k, me.getString(k) == null ? "1" : me.getString(k));
                }
                return n;
            case "purchase/google_play":
                return error("120", "The purchase could not be verified.");
            case "notice/refresh":
                return notice(me);
            default:
                return null;
        }
    }

    /**
     * NewInfoBean's counts, and the side menu's (RedPointBean): what reached the member since their
     * last refresh: messages (a match's notice aside), like-backs that made a match, and likes and
     * comments on their activities.
     */
    private JSONObject notice(JSONObject me) {
        String id = me.getString("usr_id");
        synchronized (store) {
            long told = me.getLongValue("notice_told");
            me.put("notice_told", Long.parseLong(store.nextId()));
            Predicate<JSONObject> isNew = x -> x.getLongValue("id") > told;
            Predicate<JSONObject> onMine = x -> id.equals(x.getString("owner")) && !id.equals(x.getString("usr_id"));
            return obj("requested_private_album_count", Store.find(store.albumRequests, a -> id.equals(a.getString("to"))
                            && a.getIntValue("approved") == 0).size(),
                    "interested_count", Store.find(store.meets, m -> id.equals(m.getString("to")) && m.getBooleanValue("like")
                            && !m.getBooleanValue("seen")).size(),
                    "message_count", Store.find(store.messages, isNew.and(m -> id.equals(m.getString("to")) && !m.getBooleanValue("blocked")
                            && !"match_success".equals(m.getString("type")))).size(),
                    "new_meet_count", Store.find(store.meets, isNew.and(m -> id.equals(m.getString("to")) && m.getBooleanValue("like")
                            && Store.first(store.meets, mine -> id.equals(mine.getString("from")) && m.getString("from").equals(mine.getString("to"))
                            && mine.getBooleanValue("like") && mine.getLongValue("id") < m.getLongValue("id")) != null)).size(),
                    "new_activity_notification", Store.find(store.likes, isNew.and(onMine)).size()
                            + Store.find(store.comments, isNew.and(onMine)).size());
        }
    }

    // ---------------------------------------------------------------- bean shapes

    private boolean isHidden(JSONObject u) {
        return "1".equals(u.getString("hidden_from_all"));
    }

    private JSONObject picture(JSONObject p) {
        String url = baseUrl + "photos/" + p.getString("id") + ".jpg";
        return obj("item_id", p.getString("id"), "picture", url, "icon", url, "desc", p.getString("desc"));
    }

    /** The user's photos of one album ("public", "private", "luxury", "activity"), in order. */
    private List<JSONObject> photosOf(JSONObject u, String album) {
        List<JSONObject> list = Store.find(store.photos, p -> u.getString("usr_id").equals(p.getString("usr_id")) && album.equals(p.getString("album")));
        list.sort((a, b) -> Long.compare(a.getLongValue("order"), b.getLongValue("order")));
        return list;
    }

    private JSONArray pictures(JSONObject u, String album) {
        JSONArray a = new JSONArray();
        for (JSONObject p : photosOf(u, album)) a.add(picture(p));
        return a;
    }

    /** The private album as a viewer without access sees it: one entry per photo, no image. */
    private JSONArray locked(JSONObject u) {
        JSONArray a = new JSONArray();
        for (JSONObject p : photosOf(u, "private")) a.add(obj("item_id", p.getString("id")));
        return a;
    }

    private JSONObject mainPicture(JSONObject u) {
        List<JSONObject> pub = photosOf(u, "public");
        return pub.isEmpty() ? null : picture(pub.get(0));
    }

    private static String age(JSONObject u) {
        try {
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - Integer.parseInt(u.getString("age_year"));
            int m = Integer.parseInt(u.getString("age_month")), d = Integer.parseInt(u.getString("age_day"));
            if (now.get(Calendar.MONTH) + 1 < m || now.get(Calendar.MONTH) + 1 == m && now.get(Calendar.DAY_OF_MONTH) < d) age--;
            return "" + age;
        } catch (RuntimeException e) {
            return u.getString("age");
        }
    }

    private static String stateName(JSONObject u) {
        for (String[] p : PLACES) {
            if (p[3].equals(u.getString("r_state_id"))) return p[1];
        }
        return u.getString("r_state");
    }

    /** UserBean: the account as its owner (with session and password fields) or another user sees it. */
    private JSONObject account(JSONObject u, JSONObject viewer) {
        boolean self = u == viewer;
        return obj("usr_id", u.getString("usr_id"), "username", u.getString("username"), "email", self ? u.getString("email") : null,
                "session_id", self ? u.getString("session_id") : null, "gender", u.getString("gender"), "age", age(u),
                "age_year", u.getString("age_year"), "age_month", u.getString("age_month"), "age_day", u.getString("age_day"),
                "country", u.getString("r_country"), "country_name", u.getString("r_country_name"), "state", u.getString("r_state_id"),
                "state_name", stateName(u), "city", u.getString("r_city"), "income_verify", "0",
                "match_gender", u.getString("match_gender"), "match_age_min", u.getString("match_age_min"),
                "match_age_max", u.getString("match_age_max"), "isGuest", 0, "golden", u.getBooleanValue("golden"), "pictures", pictures(u, "public"));
    }

    private JSONObject pair(List<JSONObject> table, JSONObject from, JSONObject to) {
        return Store.pair(table, from.getString("usr_id"), to.getString("usr_id"));
    }

    private JSONObject albumRequest(JSONObject from, JSONObject to) {
        return Store.first(store.albumRequests, a -> from.getString("usr_id").equals(a.getString("from"))
                && to.getString("usr_id").equals(a.getString("to")) && a.getIntValue("approved") >= 0);
    }

    private boolean liked(JSONObject from, JSONObject to) {
        JSONObject m = pair(store.meets, from, to);
        return m != null && m.getBooleanValue("like");
    }

    private boolean canSee(JSONObject u, JSONObject viewer) {
        return u == viewer || !isHidden(u) && (!"1".equals(u.getString("only_favorite_cansee")) || pair(store.favourites, u, viewer) != null);
    }

    /** UserProfileBean: account, about, details, the viewer's status toward the user and the albums. */
    private JSONObject profile(JSONObject u, JSONObject viewer) {
        boolean self = u == viewer;
        JSONObject req = self ? null : albumRequest(viewer, u);
        boolean approved = self || req != null && req.getIntValue("approved") == 1;
        JSONObject extra = new JSONObject();
        extra.put("9", pictures(u, "luxury"));
        return obj("account", account(u, viewer),
                "about", obj("headline", u.getString("title"), "about_me", u.getString("about"), "about_my_match", u.getString("match_about"),
                        "firstidea", u.getString("perfect_date"), "relationship_status", u.getString("marital"),
                        "looking_for", u.getString("relation"), "disability", u.getString("disability"), "positive_for", u.getString("positive_for"),
                        "m_type", u.getString("m_type"), "match_gender", u.getString("match_gender"), "match_age_min", u.getString("match_age_min"),
                        "match_age_max", u.getString("match_age_max"), "match_weight_min", u.getString("match_weight_min"),
                        "match_weight_max", u.getString("match_weight_max")),
                "detail", obj("basics", obj("ethnicity", u.getString("ethnicity"), "height", u.getString("height"), "weight", u.getString("weight"),
                                "hair_color", u.getString("hair"), "eye_color", u.getString("eyes"), "body_type", u.getString("body")),
                        "lifestyle", obj("smoking", u.getString("smoker"), "drinking", u.getString("drinker"), "have_children", u.getString("have_children"),
                                "want_children", u.getString("want_children"), "have_pets", u.getString("pets")),
                        "personalinfo", obj("language", u.getString("language"), "religion", u.getString("religion"), "education", u.getString("education"),
                                "occupation", u.getString("occupation"), "political", u.getString("political_beliefs")),
                        "worth", obj("income", u.getString("type"), "net_worth", u.getString("net_worth"))),
                "status", obj("isBlocked", flag(!self && pair(store.blocks, viewer, u) != null),
                        "isFavorite", flag(!self && pair(store.favourites, viewer, u) != null),
                        "isWinked", flag(!self && pair(store.winks, viewer, u) != null), "isOpenProfile", flag(canSee(u, viewer)),
                        "mutually_like", flag(!self && liked(viewer, u) && liked(u, viewer)), "requsted_private_album", flag(req != null),
                        "requested_private_album_approved", flag(req != null && approved), "can_reply", self || pair(store.blocks, u, viewer) == null ? 1 : 0),
                "photo", mainPicture(u), "pictures", pictures(u, "public"), "private_pictures", approved ? pictures(u, "private") : locked(u),
                "extra_pictures", extra);
    }

    /** UserProfileItemBean: one row of a people list. */
    private JSONObject item(JSONObject u, JSONObject viewer, String sent) {
        JSONObject pic = mainPicture(u);
        return obj("usr_id", u.getString("usr_id"), "username", u.getString("username"), "gender", u.getString("gender"), "age", age(u),
                "city", u.getString("r_city"), "state", stateName(u), "country", u.getString("r_country_name"), "picture", pic,
                "pictures", pictures(u, "public"), "numberofpictures", "" + photosOf(u, "public").size(), "body", u.getString("body"),
                "height", u.getString("height"), "income", u.getString("type"), "income_verify", "0", "disability", u.getString("disability"),
                "hide_profile", isHidden(u) ? 1 : 0, "added_date", sent, "sent_date_utc", sent,
                "isWinked", pair(store.winks, viewer, u) != null ? 1 : 0, "isFavorite", flag(pair(store.favourites, viewer, u) != null),
                "blocked", pair(store.blocks, viewer, u) != null, "golden", u.getBooleanValue("golden"));
    }

    /** OtherUserBean / UserItemBean: the short user of a like or comment. */
    private JSONObject shortUser(JSONObject u) {
        return obj("usr_id", u.getString("usr_id"), "username", u.getString("username"), "gender", u.getString("gender"), "picture", mainPicture(u));
    }

    /** UserInfoXMPPBean: the chat partner's state toward the viewer. */
    private JSONObject chatInfo(JSONObject u, JSONObject viewer) {
        return obj("usr_id", u.getString("usr_id"), "gender", u.getString("gender"), "picture", mainPicture(u),
                "block_by_me", flag(pair(store.blocks, viewer, u) != null), "hide_by_me", flag(isHidden(viewer)),
                "hide_from_me", flag(!canSee(u, viewer)), "can_reply", pair(store.blocks, u, viewer) == null ? 1 : 0);
    }

    /** Rows from..from+count of the list (count <= 0 means the rest). */
    private static <T> List<T> page(List<T> list, int from, int count) {
        int a = Math.min(Math.max(from, 0), list.size());
        return list.subList(a, count <= 0 ? list.size() : Math.min(list.size(), a + count));
    }

    /** People list of the users named by "from" or "to" of the records, newest record first. */
    private JSONArray people(List<JSONObject> records, String userKey, JSONObject viewer, int from, int count) {
        JSONArray out = new JSONArray();
        List<JSONObject> rows = new ArrayList<>(records);
        rows.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        for (JSONObject rec : page(rows, from, count)) {
            JSONObject u = store.user(rec.getString(userKey));
            if (u != null) out.add(item(u, viewer, rec.getString("time")));
        }
        return out;
    }

    private JSONObject target(StubServer.Req r, String key) {
        JSONObject u = store.user(r.p(key));
        return u == null && r.p("username") != null && "user/info".equals(r.path) ? store.userByName(r.p("username")) : u;
    }

    // ---------------------------------------------------------------- photos

    private Object photos(StubServer.Req r) {
        JSONObject me = r.user;
        String id = me.getString("usr_id");
        switch (r.path) {
            case "photo/upload_public":
            case "photo/upload_main":
            case "photo/upload_private":
            case "activity/upload_photo":
                byte[] bytes = r.files.get("file");
                if (bytes == null || bytes.length == 0) return error("111", "No photo was sent.");
                // A private upload goes to the luxury album when it carries a luxury show category.
                String album = r.path.endsWith("public") || r.path.endsWith("main") ? "public"
                        : r.path.endsWith("private") ? (r.p("pic_type", "").isEmpty() ? "private" : "luxury") : "activity";
                if (!"activity".equals(album) && !"luxury".equals(album) && photosOf(me, album).size() >= 12) {
                    return error("112", "This album is full.");
                }
                long order = r.path.endsWith("main") ? -System.nanoTime() : System.nanoTime();
                JSONObject p = store.add(store.photos, "usr_id", id, "album", album, "order", order, "desc", r.p("about"),
                        "pic_type", r.p("pic_type"), "md5", md5(bytes), "width", r.p("width"), "height", r.p("height"), "bytes", bytes);
                if (!"private".equals(album)) {
                    JSONArray images = new JSONArray();
                    images.add(p.getString("id"));
                    // "2" is one of the activity types the app asks the luxury show for.
                    store.add(store.activities, "usr_id", id, "type", "luxury".equals(album) ? "2" : "photo",
                            "title", "uploaded a new photo", "desc", r.p("about"), "pic_type", r.p("pic_type"), "images", images);
                }
                return obj("result", "1", "picture", picture(p));
            case "photo/can_upload":
                boolean priv = "1".equals(r.p("isPrivate")) || "49".equals(r.p("isPrivate"));
                return obj("result", flag(photosOf(me, priv ? "private" : "public").size() < 12));
            case "photo/set_main":
                JSONObject main = ownPhoto(me, r.p("from_id"));
                if (main == null) return error("113", "No such photo.");
                main.put("album", "public");
                main.put("order", -System.nanoTime());
                return ok();
            case "photo/delete":
            case "album/change":
                for (String pid : r.p("item_id", "").split("\\|")) {
                    JSONObject ph = ownPhoto(me, pid);
                    if (ph == null) return error("113", "No such photo.");
                    if (r.path.equals("photo/delete")) {
                        store.photos.remove(ph);
                    } else if ("to_extra".equals(r.p("action")) || "to_pub".equals(r.p("action"))) {
                        String to = "to_pub".equals(r.p("action")) ? "public" : "private";
                        if (photosOf(me, to).size() >= 12) return error("112", "This album is full.");
                        ph.put("album", to);
                        ph.put("order", System.nanoTime());
                    } else {
                        return error("114", "Unknown album action.");
                    }
                }
                return ok();
            case "photo/description":
                JSONObject dp = ownPhoto(me, r.p("photo_id"));
                if (dp == null) return error("113", "No such photo.");
                dp.put("desc", r.p("desc"));
                return ok();
            case "photo/requested_private":
                return res(pictures(me, "private"));
            case "photo/unhide":
                me.put("hidden_from_all", "0");
                return ok();
            case "photo/list":
                JSONObject pu = store.user(r.p("prof_id"));
                if (pu == null) return error("125", "This member no longer exists.");
                JSONObject prof = profile(pu, me);
                return obj("pictures", prof.get("pictures"), "private_pictures", prof.get("private_pictures"), "extra_pictures", prof.get("extra_pictures"));
            default:
                return null;
        }
    }

    private JSONObject ownPhoto(JSONObject me, String id) {
        return Store.first(store.photos, p -> p.getString("id").equals(id) && me.getString("usr_id").equals(p.getString("usr_id")));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- activity feed

    private boolean visible(JSONObject a, JSONObject me) {
        JSONObject author = store.user(a.getString("usr_id"));
        return author != null && !a.getBooleanValue("hidden") && pair(store.blocks, me, author) == null && pair(store.blocks, author, me) == null;
    }

    private JSONObject comment(JSONObject c) {
        JSONObject u = store.user(c.getString("usr_id"));
        return obj("id", c.getString("id"), "activity_id", c.getString("activity_id"), "usr_id", c.getString("usr_id"),
                "text", c.getString("text"), "time", c.getString("time"), "user_item", u == null ? null : shortUser(u));
    }

    /** ActivityItemBean with up to commentCount comments (all when <= 0). */
    private JSONObject activity(JSONObject a, JSONObject me, int commentCount) {
        JSONObject u = store.user(a.getString("usr_id"));
        String aid = a.getString("id");
        JSONArray images = new JSONArray();
        for (Object pid : a.getJSONArray("images") == null ? new JSONArray() : a.getJSONArray("images")) {
            JSONObject p = Store.first(store.photos, x -> x.getString("id").equals(pid));
            if (p != null) images.add(picture(p));
        }
        List<JSONObject> cs = Store.find(store.comments, c -> aid.equals(c.getString("activity_id")));
        JSONArray list = new JSONArray();
        for (JSONObject c : page(cs, 0, commentCount)) list.add(comment(c));
        List<JSONObject> ls = Store.find(store.likes, l -> aid.equals(l.getString("activity_id")));
        return obj("activity_id", aid, "activity_title", a.getString("title"), "activity_desc", a.getString("desc"),
                "activity_type", a.getString("type"), "time", a.getString("time"), "usr_id", u.getString("usr_id"),
                "username", u.getString("username"), "gender", u.getString("gender"), "age", age(u), "city", u.getString("r_city"),
                "state", stateName(u), "country", u.getString("r_country_name"), "picture", mainPicture(u), "new_images", images,
                "like_cnt", "" + ls.size(), "liked", flag(Store.first(ls, l -> me.getString("usr_id").equals(l.getString("usr_id"))) != null),
                "comment_cnt", "" + cs.size(), "comment_list", list);
    }

    private Object activities(StubServer.Req r) {
        JSONObject me = r.user;
        String id = me.getString("usr_id");
        JSONObject a = r.p("activity_id") == null ? null
                : Store.first(store.activities, x -> x.getString("id").equals(r.p("activity_id")) && visible(x, me));
        switch (r.path) {
            case "activity/list":
                return res(activityList(r, me));
            case "activity/details":
                return res(a == null ? new JSONArray() : new JSONArray(Arrays.asList((Object) activity(a, me, r.i("comment_cnt", 0)))));
            case "activity/status":
                if (r.p("status", "").trim().isEmpty()) return error("115", "Say something first.");
                store.add(store.activities, "usr_id", id, "type", "status", "title", "updated status", "desc", r.p("status"));
                return ok();
            case "activity/hide":
                if (a == null || !id.equals(a.getString("usr_id"))) return error("116", "No such activity.");
                a.put("hidden", true);
                return ok();
            case "activity/like":
                if (a == null) return error("116", "No such activity.");
                if (Store.first(store.likes, l -> a.getString("id").equals(l.getString("activity_id")) && id.equals(l.getString("usr_id"))) != null) {
                    return error("117", "You already like this.");
                }
                store.add(store.likes, "activity_id", a.getString("id"), "usr_id", id, "owner", a.getString("usr_id"));
                return res(obj("like_cnt", Store.find(store.likes, l -> a.getString("id").equals(l.getString("activity_id"))).size()));
            case "activity/comment":
                if (a == null) return error("116", "No such activity.");
                if (r.p("comment", "").trim().isEmpty()) return error("115", "Say something first.");
                return res(comment(store.add(store.comments, "activity_id", a.getString("id"), "usr_id", id,
                        "owner", a.getString("usr_id"), "text", r.p("comment"))));
            case "activity/likes":
            case "activity/comments":
                List<JSONObject> table = r.path.endsWith("likes") ? store.likes : store.comments;
                JSONArray out = new JSONArray();
                if (r.p("activity_id") != null) {
                    if (a == null) return error("116", "No such activity.");
                    List<JSONObject> of = Store.find(table, l -> a.getString("id").equals(l.getString("activity_id")));
                    Collections.reverse(of); // newest first: the screens put a new like or comment at the top
                    for (JSONObject x : page(of, r.i("from", 0), r.i("offset", 0))) {
                        JSONObject u = store.user(x.getString("usr_id"));
                        if (u == null) continue;
                        out.add(table == store.comments ? comment(x) : obj("activity_id", a.getString("id"), "usr_id", u.getString("usr_id"), "user_item", shortUser(u)));
                    }
                    return res(out);
                }
                // Without an activity: what others did on the user's own activities, newest first.
                String owner = r.p("prof_id", id);
                List<JSONObject> rows = Store.find(table, x -> owner.equals(x.getString("owner")) && !owner.equals(x.getString("usr_id")));
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JSONObject x = rows.get(i);
                    JSONObject u = store.user(x.getString("usr_id"));
                    JSONObject act = Store.first(store.activities, y -> y.getString("id").equals(x.getString("activity_id")) && visible(y, me));
                    if (u == null || act == null) continue;
                    out.add(obj("id", x.getString("id"), "activity_id", act.getString("id"), "usr_id", u.getString("usr_id"),
                            "text", x.getString("text"), "time", x.getString("time"), "user_item", shortUser(u), "activity", activity(act, me, 0)));
                }
                return res(out);
            default:
                return null;
        }
    }

    private JSONArray activityList(StubServer.Req r, JSONObject me) {
        String prof = r.p("prof_id");
        List<String> types = r.p("activity_type") == null ? null : JSON.parseArray(r.p("activity_type"), String.class);
        long since = "1m".equals(r.p("activity_time")) ? System.currentTimeMillis() - 30L * 86400000 : 0;
        int mg = r.i("match_gender", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = store.activities.size() - 1; i >= 0; i--) {
            JSONObject a = store.activities.get(i);
            JSONObject u = store.user(a.getString("usr_id"));
            if (!visible(a, me) || prof != null && !prof.equals(a.getString("usr_id"))) continue;
            if (types == null ? "blog".equals(a.getString("type")) : !types.contains(a.getString("type"))) continue;
            if (Store.millis(a.getString("time")) < since) continue;
            if (prof == null && mg != 0 && u != me && (mg & parse(u.getString("gender"))) == 0) continue;
            rows.add(a);
        }
        int count = r.i("offset", 20);
        int from = r.p("from") != null ? r.i("from", 0) : r.i("page_num", 0) * count;
        JSONArray out = new JSONArray();
        for (JSONObject a : page(rows, from, count)) {
            JSONObject o = activity(a, me, r.i("comment_cnt", 0));
            // The paged feed (page_num) leaves out an empty new_images: its rows show a picture when the list is there.
            if (r.p("from") == null && o.getJSONArray("new_images").isEmpty()) o.remove("new_images");
            out.add(o);
        }
        return out;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- other users

    /** Other active users the viewer may meet: not blocked either way, matching the viewer's seeking. */
    private List<JSONObject> candidates(JSONObject me, Predicate<JSONObject> extra) {
        int mg = parse(me.getString("match_gender"));
        int min = parse(me.getString("match_age_min")), max = parse(me.getString("match_age_max"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : store.users) {
            if (u == me || u.getBooleanValue("deleted") || u.getBooleanValue("disabled") || isHidden(u)) continue;
            if (pair(store.blocks, me, u) != null || pair(store.blocks, u, me) != null) continue;
            int age = parse(String.valueOf(age(u)));
            if (mg != 0 && (mg & parse(u.getString("gender"))) == 0 || age > 0 && (min > 0 && age < min || max > 0 && age > max)) continue;
            if (extra.test(u)) out.add(u);
        }
        return out;
    }

    private Object people(StubServer.Req r) {
        JSONObject me = r.user;
        String id = me.getString("usr_id");
        JSONObject u = target(r, "prof_id");
        JSONArray out = new JSONArray();
        switch (r.path) {
            case "profile/view":
                if (u == null) return error("125", "This member no longer exists.");
                if (u != me && !"1".equals(me.getString("anonymous"))) {
                    JSONObject v = pair(store.visits, me, u);
                    if (v != null) store.visits.remove(v);
                    store.add(store.visits, "from", id, "to", u.getString("usr_id"));
                }
                return profile(u, me);
            case "user/info":
            case "user/brief":
                return u == null ? error("125", "This member no longer exists.") : chatInfo(u, me);
            case "profile/list":
                for (String pid : r.p("prof_ids", "").split("[,|]")) {
                    JSONObject x = store.user(pid.trim());
                    if (x != null) out.add(item(x, me, null));
                }
                return res(out);
            case "browse/list":
            case "browse/by_username":
            case "meet/recommend":
                String kw = r.p("username", r.p("keywords", "")).toLowerCase();
                String country = r.p("r_country"), state = r.p("match_r_state_id");
                List<JSONObject> found = candidates(me, x -> x.getString("username").toLowerCase().contains(kw)
                        && (country == null || country.equals(x.getString("r_country")))
                        && (state == null || state.equals(x.getString("r_state_id")))
                        && (!"1".equals(r.p("search_photo")) || !photosOf(x, "public").isEmpty()));
                if ("2".equals(r.p("sort_by"))) found.sort((a, b) -> Long.compare(b.getLongValue("usr_id"), a.getLongValue("usr_id")));
                int count = r.path.equals("meet/recommend") ? 5 : r.i("offset", 20);
                for (JSONObject x : page(found, r.i("page_num", 0) * count, count)) out.add(item(x, me, x.getString("last_login")));
                return res(out);
            case "meet/today":
                for (JSONObject x : page(candidates(me, x -> pair(store.meets, me, x) == null), 0, 20)) out.add(item(x, me, null));
                return obj("res", out, "hide_profile", isHidden(me) ? 1 : 0);
            case "meet/action":
                for (String key : new String[]{"match_id", "pass_id"}) {
                    for (String pid : r.p(key, "").split(",")) {
                        JSONObject x = store.user(pid.trim());
                        if (x == null || x == me) continue;
                        JSONObject old = pair(store.meets, me, x);
                        if (old != null) store.meets.remove(old);
                        boolean like = key.equals("match_id");
                        store.add(store.meets, "from", id, "to", x.getString("usr_id"), "like", like);
                        if (like && liked(x, me)) {
                            out.add(item(x, me, Store.now()));
                            xmpp.sendAs(me, x, me.getString("username") + " and you like each other.", "match_success");
                            xmpp.sendAs(x, me, x.getString("username") + " and you like each other.", "match_success");
                        }
                    }
                }
                return res(out);
            case "meet/matched":
            case "meet/matched_info":
                List<JSONObject> mine = Store.find(store.meets, m -> id.equals(m.getString("from")) && m.getBooleanValue("like")
                        && store.user(m.getString("to")) != null && liked(store.user(m.getString("to")), me));
                List<JSONObject> unseen = Store.find(mine, m -> !m.getBooleanValue("match_seen"));
                if (r.path.endsWith("info")) return obj("match_count", mine.size(), "new_match_count", unseen.size());
                mine.removeAll(unseen);
                int pn = r.i("page_num", 0);
                JSONArray unSee = pn == 0 ? people(unseen, "to", me, 0, 0) : new JSONArray();
                for (JSONObject m : unseen) m.put("match_seen", true);
                return obj("un_see", unSee, "had_see", people(mine, "to", me, pn * 20, 20));
            case "meet/you_like":
                return res(people(Store.find(store.meets, m -> id.equals(m.getString("from")) && m.getBooleanValue("like")),
                        "to", me, r.i("from", 0), r.i("offset", 0)));
            case "meet/who_likes_you":
                List<JSONObject> likers = Store.find(store.meets, m -> id.equals(m.getString("to")) && m.getBooleanValue("like"));
                if (!me.getBooleanValue("golden")) {
                    return obj("errcode", "131", "errmsg", "Upgrade to Gold to see who likes you.", "has_like", flag(!likers.isEmpty()));
                }
                for (JSONObject m : likers) m.put("seen", true);
                return res(people(likers, "from", me, r.i("from", 0), r.i("offset", 0)));
            case "visitor/list":
                return res(people(Store.find(store.visits, v -> id.equals(v.getString("to")) && !v.getBooleanValue("removed")),
                        "from", me, r.i("from", 0), r.i("offset", 0)));
            case "favorite/list":
            case "favorite/interested_in_me":
            case "user/block_list":
            case "wink/list":
                boolean mineOnly = r.path.equals("favorite/list") || r.path.equals("user/block_list");
                List<JSONObject> t = r.path.startsWith("favorite") ? store.favourites : r.path.startsWith("wink") ? store.winks : store.blocks;
                int size = r.i("offset", 20);
                return res(people(Store.find(t, x -> id.equals(x.getString(mineOnly ? "from" : "to")) && !x.getBooleanValue("removed")),
                        mineOnly ? "to" : "from", me, r.i("page_num", 0) * size, size));
            case "album/requests":
                for (JSONObject a : page(Store.find(store.albumRequests, a -> id.equals(a.getString("to")) && a.getIntValue("approved") >= 0),
                        r.i("from", 0), r.i("offset", 0))) {
                    JSONObject from = store.user(a.getString("from"));
                    if (from == null) continue;
                    JSONObject row = item(from, me, a.getString("time"));
                    row.put("approved", a.getIntValue("approved"));
                    row.put("sent_date", String.format("%tm/%<td/%<tY", Store.millis(a.getString("time"))));
                    out.add(row);
                }
                return res(out);
            case "message/mail":
                JSONObject mail = Store.first(store.messages, m -> r.p("message_id", "").equals(m.getString("msgid"))
                        && (id.equals(m.getString("to")) || id.equals(m.getString("from"))));
                if (mail == null) return error("118", "No such message.");
                if (id.equals(mail.getString("to"))) mail.put("read", true);
                return obj("message_id", mail.getString("id"), "senderid", mail.getString("from"),
                        "username", mail.getString(id.equals(mail.getString("to")) ? "from_name" : "to_name"),
                        "subject", mail.getString("subject"), "body", mail.getString("body"), "time", mail.getString("time"), "type", mail.getString("type"));
            default:
                break;
        }
        if (!TARGETED.contains(r.path)) return null;
        if (u == null || u == me) return error("125", "This member no longer exists.");
        switch (r.path) {
            case "favorite/add":
                if (pair(store.favourites, me, u) == null) store.add(store.favourites, "from", id, "to", u.getString("usr_id"));
                return ok();
            case "favorite/remove":
                store.favourites.remove(pair(store.favourites, me, u));
                return ok();
            case "user/report":
                store.add(store.reports, "from", id, "to", u.getString("usr_id"), "type", r.p("type"));
                return ok();
            case "user/block":
                if ("block".equals(r.p("action")) && pair(store.blocks, me, u) == null) {
                    store.add(store.blocks, "from", id, "to", u.getString("usr_id"));
                    store.favourites.remove(pair(store.favourites, me, u));
                } else if ("un_block".equals(r.p("action"))) {
                    store.blocks.remove(pair(store.blocks, me, u));
                }
                return ok();
            case "visitor/remove":
            case "wink/remove":
                JSONObject rec = pair(r.path.startsWith("wink") ? store.winks : store.visits, u, me);
                if (rec != null) rec.put("removed", true);
                return ok();
            case "message/wink":
                if (isHidden(me)) return error("97", "Open your profile to wink at members.");
                JSONObject old = pair(store.winks, me, u);
                if (old != null) store.winks.remove(old);
                store.add(store.winks, "from", id, "to", u.getString("usr_id"), "xmppid", r.p("xmppid"));
                xmpp.sendAs(me, u, me.getString("username") + " winked at you.", "wink");
                return obj("content", "You winked at " + u.getString("username") + ".");
            case "album/request":
                if (isHidden(me)) return error("200", "Open your profile to request private photos.");
                if (albumRequest(me, u) == null) {
                    store.add(store.albumRequests, "from", id, "to", u.getString("usr_id"), "approved", 0);
                    xmpp.sendAs(me, u, me.getString("username") + " asks to see your private photos.", "album_request");
                }
                return ok();
            case "album/approve":
                JSONObject req = albumRequest(u, me);
                if (req == null) return error("119", "No such request.");
                boolean yes = "1".equals(r.p("approve"));
                req.put("approved", yes ? 1 : -1);
                if (yes) xmpp.sendAs(me, u, me.getString("username") + " let you see the private photos.", "album_accept");
                return obj("results", 1);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- blog

    private Object blogs(StubServer.Req r) {
        JSONObject me = r.user;
        String id = me.getString("usr_id");
        List<JSONObject> posts = Store.find(store.activities, a -> "blog".equals(a.getString("type")) && visible(a, me));
        JSONObject post = r.p("blog_id") == null ? null : Store.first(posts, a -> a.getString("id").equals(r.p("blog_id")));
        int count = r.i("offset", 20);
        int from = r.i("page_num", 0) * count;
        JSONArray out = new JSONArray();
        switch (r.path) {
            case "blog/setting":
                me.put("blog_name", r.p("blog_name"));
                me.put("blog_description", r.p("blog_description"));
                return ok();
            case "blog/post":
                if (r.p("blog_id") != null) {
                    if (post == null) return error("116", "No such post.");
                    return res(comment(store.add(store.comments, "activity_id", post.getString("id"), "usr_id", id,
                            "owner", post.getString("usr_id"), "about_id", r.p("about_id"), "text", r.p("text"), "viewed", false)));
                }
                JSONArray images = new JSONArray();
                byte[] bytes = r.files.get("file");
                if (bytes != null) {
                    images.add(store.add(store.photos, "usr_id", id, "album", "blog", "order", System.nanoTime(), "md5", md5(bytes), "bytes", bytes).getString("id"));
                }
                return res(activity(store.add(store.activities, "usr_id", id, "type", "blog", "title", r.p("topic"), "desc", r.p("text"),
                        "images", images), me, 0));
            case "blog/vote":
                if (post == null) return error("116", "No such post.");
                post.put("votes", post.getIntValue("votes") + parse(r.p("vote", "1")));
                return obj("votes", post.getIntValue("votes"));
            case "blog/delete":
                if (post == null || !id.equals(post.getString("usr_id"))) return error("116", "No such post.");
                post.put("hidden", true);
                return ok();
            case "blog/comments_viewed":
                for (JSONObject c : Store.find(store.comments, c -> id.equals(c.getString("owner")))) c.put("viewed", true);
                return ok();
            case "blog/comments":
                List<JSONObject> cs = Store.find(store.comments, c -> id.equals(c.getString("owner")) && !id.equals(c.getString("usr_id"))
                        && Store.first(posts, p -> p.getString("id").equals(c.getString("activity_id"))) != null
                        && (!"1".equals(r.p("new")) || !c.getBooleanValue("viewed")));
                for (JSONObject c : page(cs, from, count)) out.add(comment(c));
                return res(out);
            case "blog/list":
            case "blog/info":
                String prof = r.path.equals("blog/info") ? r.p("prof_id", id) : null;
                List<JSONObject> list = Store.find(posts, p -> prof == null || prof.equals(p.getString("usr_id")));
                if ("vote".equals(r.p("order_by"))) list.sort((a, b) -> b.getIntValue("votes") - a.getIntValue("votes"));
                else list.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
                for (JSONObject p : page(list, from, count)) out.add(activity(p, me, 0));
                JSONObject owner = prof == null ? null : store.user(prof);
                return owner == null ? res(out) : obj("res", out, "blog_name", owner.getString("blog_name"), "blog_description", owner.getString("blog_description"));
            case "blog/detail":
                if (post == null) return error("116", "No such post.");
                JSONObject d = activity(post, me, 0);
                List<JSONObject> all = Store.find(store.comments, c -> post.getString("id").equals(c.getString("activity_id")));
                for (JSONObject c : page(all, from, count)) out.add(comment(c));
                d.put("comment_list", out);
                d.put("votes", post.getIntValue("votes"));
                return res(d);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- reverse geocoding

    /** The nearest shipped place within 100 km, in the shape of the geocoding service's answer. */
    private static JSONObject geocode(String latlng) {
        // A latlng that is not two numbers makes this stub throw, where the public service answers
        // with status INVALID_REQUEST.
        String[] ll = latlng.split(",");
        double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim());
        String[] best = null;
        // Only the twelve PLACES within 100 km can be found. A point elsewhere, such as one in
        // Nevada, gives ZERO_RESULTS here, although the public service would name an address
        // there.
        double bestKm = 100;
        for (String[] p : PLACES) {
            double dLat = Math.toRadians(Double.parseDouble(p[8]) - lat), dLon = Math.toRadians(Double.parseDouble(p[9]) - lon);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(p[8])))
                    * Math.pow(Math.sin(dLon / 2), 2);
            double km = 12742 * Math.asin(Math.sqrt(h));
            if (km < bestKm) {
                bestKm = km;
                best = p;
            }
        }
        if (best == null) return obj("status", "ZERO_RESULTS", "results", new JSONArray());
        // This stub gives one result with four components only. The public service returns several
        // results, from street address to country, with more components such as the route.
        JSONArray parts = new JSONArray();
        parts.add(obj("long_name", best[7], "short_name", best[7], "types", new JSONArray(Arrays.asList((Object) "postal_code"))));
        parts.add(obj("long_name", best[0], "short_name", best[0], "types", new JSONArray(Arrays.asList((Object) "locality", "political"))));
        parts.add(obj("long_name", best[1], "short_name", best[2], "types", new JSONArray(Arrays.asList((Object) "administrative_area_level_1", "political"))));
        parts.add(obj("long_name", best[4], "short_name", best[5], "types", new JSONArray(Arrays.asList((Object) "country", "political"))));
        // geometry.location echoes the queried point, and the place's own coordinates are never
        // returned. The public service gives the found result's location, together with a
        // location_type and a viewport. formatted_address here always follows one US-style
        // pattern, for London too.
        JSONObject result = obj("address_components", parts, "formatted_address", best[0] + ", " + best[2] + " " + best[7] + ", " + best[4],
                "geometry", obj("location", obj("lat", lat, "lng", lon)), "types", new JSONArray(Arrays.asList((Object) "postal_code")));
        return obj("status", "OK", "results", new JSONArray(Arrays.asList((Object) result)));
    }
}
