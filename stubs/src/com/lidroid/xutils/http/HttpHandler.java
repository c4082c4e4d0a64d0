// Stand-in for xUtils (not served by any registry): see the class comment.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for xUtils' HttpHandler: one request over HttpURLConnection, run on a background
 * thread with its outcome told on the main thread (or run in place by sendSync). A GET puts all
 * parameters in the query string; a POST sends a form, multipart when it holds files or streams.
 * Cookies the server sets are kept for the whole process and sent back.
 */
public class HttpHandler {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "http");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final CookieManager COOKIES = new CookieManager();
    /** GET answers by URL: time received and text. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final long cacheExpiry;
    private RequestCallBack<String> callBack;
    private Future<?> future;
    private boolean finished;

    /** cacheExpiry: how many ms an earlier answer to the same GET may be reused. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout, long cacheExpiry) {
        this.method = method;
        this.url = url;
        this.params = params != null ? params : new RequestParams();
        this.timeout = timeout;
        this.cacheExpiry = cacheExpiry;
    }

    /** Sends in the background; callBack may be null. */
    public HttpHandler start(RequestCallBack<String> callBack) {
        this.callBack = callBack;
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(execute(), null);
                } catch (IOException e) {
                    deliver(null, e.toString());
                }
            }
        });
        return this;
    }

    /** Sends on this thread; returns the answer's text, or null when the request failed. */
    public String sendSync() {
        try {
            return execute();
        } catch (IOException e) {
            return null;
        }
    }

    /** Stops the request; its callback then gets only onCancelled. */
    public void cancel() {
        if (!finish()) {
            return;
        }
        if (future != null) {
            future.cancel(true);
        }
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCancelled();
                }
            });
        }
    }

    private synchronized boolean finish() {
        boolean first = !finished;
        finished = true;
        return first;
    }

    private void deliver(final String result, final String error) {
        if (!finish() || callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess(new ResponseInfo<>(result));
                } else {
                    callBack.onFailure(new HttpException(error), error);
                }
            }
        });
    }

    private String execute() throws IOException {
        boolean get = method == HttpRequest.HttpMethod.GET;
        String query = encode(params.query) + (get ? encode(params.body) : "");
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query.substring(1);
        Object[] cached = CACHE.get(fullUrl);
        if (get && cached != null && System.currentTimeMillis() - (Long) cached[0] < cacheExpiry) {
            return (String) cached[1];
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        URI uri = URI.create(fullUrl);
        List<String> cookies = COOKIES.get(uri, new HashMap<String, List<String>>()).get("Cookie");
        if (cookies != null && !cookies.isEmpty()) {
            conn.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
        }
        if (!get) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            writeBody(conn);
        }
        int code = conn.getResponseCode();
        COOKIES.put(uri, conn.getHeaderFields());
        if (code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        String text = new String(readAll(conn.getInputStream()), "UTF-8");
        if (get && cacheExpiry > 0) {
            CACHE.put(fullUrl, new Object[]{System.currentTimeMillis(), text});
        }
        return text;
    }

    /** "&name=value" for each pair, URL-encoded. */
    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            sb.append('&').append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        if (params.files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            String form = encode(params.body);
            out.write((form.isEmpty() ? "" : form.substring(1)).getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----pelnomex" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (String[] pair : params.body) {
            writePartHead(out, boundary, pair[0], null);
            out.write((pair[1] == null ? "" : pair[1]).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Object[] part : params.files) {
            boolean isFile = part[1] instanceof File;
            writePartHead(out, boundary, (String) part[0], isFile ? ((File) part[1]).getName() : (String) part[0]);
            InputStream in = isFile ? new FileInputStream((File) part[1]) : (InputStream) part[1];
            out.write(readAll(in));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static void writePartHead(OutputStream out, String boundary, String name, String fileName) throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
        if (fileName != null) {
            head += "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream";
        }
        out.write((head + "\r\n\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
