/*
 * Sends one form-encoded POST of the first execute argument to the server's app_name path on the
 * AsyncTask background thread, and yields the response status or -1 after any IOException. The
 * task must be executed with at least one non-null name, since names[0] is read and encoded
 * directly.
 */
package common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the app's name to the feed server once, in the background. Returns the status code, or
 * -1 when the server can't be reached.
 */
public final class AppNameTask extends AsyncTask<String, Void, Integer> {
    /**
     * The context is not kept: the task only needs the name it is executed with.
     */
    public AppNameTask(Context context) {
    }

    @Override
    protected Integer doInBackground(String... names) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.BASE_URL + "app_name").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The name is URL-encoded before the body becomes UTF-8 bytes, so spaces and symbols
            // survive form decoding, e.g. "My App" is sent as app_name=My+App.
            byte[] body = ("app_name=" + URLEncoder.encode(names[0], "UTF-8")).getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Reading the status code completes the request and waits for the server's reply.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (IOException e) {
            Log.e("AppNameTask", "post failed", e);
            return -1;
        }
    }
}
