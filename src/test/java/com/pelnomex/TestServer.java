package com.pelnomex;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import javax.imageio.ImageIO;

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

    /**
     * Signs a member up through the stand-in's register call, as another device would (more form
     * fields may follow): a member whose profile has its texts and who passed over its photo on
     * this device, so that signing in here opens main.
     */
    public static String register(String username, String password, String... more) {
        String[] form = {"username", username, "password", password, "email", username + "@example.com",
                "gender", "1", "match_gender", "2", "age_year", "1990", "age_month", "5", "age_day", "3",
                "r_country", "840", "r_state_id", "84005", "r_city", "Los Angeles",
                "title", "Hello from " + username, "about", "A member for the tests.", "match_about", "Anyone kind."};
        // The stand-in reads the first value of a field, so the given fields go first.
        String[] all = Arrays.copyOf(more, more.length + form.length);
        System.arraycopy(form, 0, all, more.length, form.length);
        String answer = post("user/register", all);
        RuntimeEnvironment.getApplication().getSharedPreferences("is_upload_photo_skipped", Context.MODE_PRIVATE).edit()
                .putBoolean(JSON.parseObject(answer).getString("usr_id") + "_isSkipped", true).commit();
        return answer;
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
            return send(session, path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a one-colour JPEG as the member with this session id, with the form fields, as the app's photo upload does. */
    public static String upload(String session, String path, int rgb, String... form) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < form.length; i += 2) {
                body.write(("--B\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            body.write("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[1600];
            Arrays.fill(pixels, rgb);
            image.setRGB(0, 0, 40, 40, pixels, 0, 40);
            ImageIO.write(image, "jpg", body);
            body.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
            return send(session, path, "multipart/form-data; boundary=B", body.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String send(String sid, String path, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + get().httpPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (sid != null) {
            c.setRequestProperty("Cookie", "sid=" + sid);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
