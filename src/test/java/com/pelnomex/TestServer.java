package com.pelnomex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.StubServer;

/**
 * The backend stand-in for tests: started once, in-process, on free loopback ports, with the
 * settings that point the app at it.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(0, 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pelnomex.server", "http://127.0.0.1:" + server.httpPort() + "/");
            System.setProperty("pelnomex.xmpp", "127.0.0.1:" + server.xmppPort());
        }
        return server;
    }

    /** Signs a member up through the stand-in's register call, as another device would. */
    public static String register(String username, String password) {
        return post("user/register", "username", username, "password", password, "email", username + "@example.com",
                "gender", "1", "match_gender", "2", "age_year", "1990", "age_month", "5", "age_day", "3",
                "r_country", "840", "r_state_id", "84005", "r_city", "Los Angeles");
    }

    /** Posts a form to the stand-in and returns its answer. */
    public static String post(String path, String... form) {
        return postAs(null, path, form);
    }

    /** Posts a form as the member with this session id (the register or login answer's session_id). */
    public static String postAs(String session, String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + get().httpPort() + "/" + path).openConnection();
            c.setDoOutput(true);
            if (session != null) {
                c.setRequestProperty("Cookie", "sid=" + session);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
