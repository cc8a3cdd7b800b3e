/*
 * Performs a blocking HTTP GET of BASE_URL plus a path and passes the status code and body text to
 * a callback. fetch opens the connection with timeouts and picks the stream, and read drains that
 * stream into a UTF-8 string. The connection is disconnected in every case once one was opened.
 * Must run off the main thread, since Android throws for network use there.
 */
package common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET against the more-apps feed server, run on the calling thread.
 */
public final class ApiClient {
    /**
     * The path is appended with no separator, so paths are given without a leading slash, as
     * AppNameTask does with app_name.
     */
    public static final String BASE_URL = "http://moreapps.example/";

    public interface ResponseCallback {
        void onResponse(int code, String response);
    }

    /**
     * Answers with the status code and body, also for an error status. When the server can't be
     * reached at all, the callback is not called.
     */
    public static void fetch(String path, ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            // A timeout surfaces as an IOException, which is logged and skips the callback.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // A status of 400 or above reads the error stream, so a 404 body still reaches the
            // callback; getErrorStream can return null when there is no body, and read turns that
            // into "".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            callback.onResponse(code, read(in));
        } catch (IOException e) {
            Log.e("ApiClient", "fetch " + path, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads 4 KB chunks until read returns -1, then decodes all bytes at once, so a multi-byte
     * character split across chunks still decodes correctly.
     */
    static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
