// Stand-in for the app's backend (HTTP API and XMPP chat server) and for the reverse-geocoding
// service that LocationCustomManager calls; runs on this machine only.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stand-in server: an HTTP API on one port and an XMPP service on another, both bound to
 * 127.0.0.1 and both answering from one in-memory Store. Start it with main (args: http port,
 * xmpp port) or in-process with start(0, 0) for free ports.
 */
public final class StubServer {
    private final Store store = new Store();
    private final HttpServer http;
    private final Xmpp xmpp;
    private final Api api;

    private StubServer(int httpPort, int xmppPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
        xmpp = new Xmpp(store, xmppPort);
        api = new Api(store, xmpp);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        api.baseUrl = "http://127.0.0.1:" + httpPort() + "/";
    }

    public static StubServer start(int httpPort, int xmppPort) throws IOException {
        return new StubServer(httpPort, xmppPort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int xmppPort() {
        return xmpp.port();
    }

    public void stop() {
        http.stop(0);
        xmpp.stop();
    }

    /** The server's state, for tests to look at. */
    public Store state() {
        return store;
    }

    /** True while the user (by username) has an XMPP connection with an available presence. */
    public boolean isOnline(String username) {
        return xmpp.isOnline(username);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int xmppPort = args.length > 1 ? Integer.parseInt(args[1]) : 5222;
        StubServer s = start(httpPort, xmppPort);
        System.out.println("Stand-in server: http://127.0.0.1:" + s.httpPort() + "/  xmpp 127.0.0.1:" + s.xmppPort());
        Thread.currentThread().join();
    }

    /** One parsed HTTP request: all query and form fields, uploaded files and the caller's session. */
    static final class Req {
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JSONObject user;
        String sid;

        Req(String path) {
            this.path = path;
        }

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String p(String name, String def) {
            String v = p(name);
            return v == null || v.isEmpty() || "null".equals(v) ? def : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name, "" + def).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<>() : v;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("photos/")) {
                byte[] img = store.photoBytes(path.substring(7));
                if (img == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    type = "image/jpeg";
                    body = img;
                }
            } else {
                Req req = new Req(path);
                parseForm(req.params, ex.getRequestURI().getRawQuery());
                readBody(ex, req);
                String cookies = ex.getRequestHeaders().getFirst("Cookie");
                Object out;
                synchronized (store) {
                    if (cookies != null) {
                        for (String c : cookies.split(";")) {
                            String v = c.substring(c.indexOf('=') + 1).trim();
                            if (store.sessions.containsKey(v)) {
                                req.sid = v;
                                req.user = store.user(store.sessions.get(v));
                            }
                        }
                    }
                    out = api.handle(req);
                }
                if (req.sid != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + req.sid + "; Path=/");
                if (out == null) {
                    status = 404;
                    out = Api.error("404", "no such endpoint: " + path);
                }
                body = (out instanceof String ? (String) out : JSON.toJSONString(out)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = JSON.toJSONString(Api.error("500", "server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(Map<String, List<String>> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] data;
        try (InputStream in = ex.getRequestBody()) {
            data = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (data.length == 0 || ct == null) return;
        if (ct.startsWith("multipart/form-data")) {
            String boundary = ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            parseMultipart(req, data, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            parseForm(req.params, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body at the boundary; parts with a filename go to files, others to params. */
    private static void parseMultipart(Req req, byte[] data, byte[] boundary) {
        int pos = indexOf(data, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, boundary, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(data, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                req.files.put(name, part.toByteArray());
            } else {
                req.params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(part.toByteArray(), StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
