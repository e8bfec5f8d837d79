/*
 * A small blocking HTTP helper over HttpURLConnection for GET and form-encoded POST requests. Both
 * open a connection with the shared connect and read timeouts and hand it to read. read accepts
 * only status 200, reads the whole body as UTF-8 and disconnects whether it succeeds or fails.
 * Calls block for up to the timeouts, and Android doesn't allow network calls on the main thread,
 * so callers run them elsewhere.
 */
package org.cocos2dx.javascript.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * POST请求，body原样发送，返回响应内容；失败时抛出异常
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The output stream is closed before read asks for the response, which ends the request
        // body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    /**
     * GET请求，返回响应内容；失败时抛出异常
     */
    public static String get(String url) throws IOException {
        return read(open(url));
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // Any other status, including other 2xx codes such as 201 or 204, fails with an
            // IOException naming the code and URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + connection.getURL());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Every connection that reaches read is disconnected here, on success or failure.
            connection.disconnect();
        }
    }
}
