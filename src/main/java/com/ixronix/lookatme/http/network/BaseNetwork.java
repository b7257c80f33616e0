/*
 * Callers set the URL and method, optionally set form parameters, then execute the task.
 * doInBackground sends the request on a worker thread and stores a successful body in
 * AppPreference under the URL plus body. When the request fails, it uses the stored copy instead.
 * Either result goes to onBackgroundTask, still on the worker thread. onTaskComplete then runs on
 * the main thread through onPostExecute, so parsing belongs in the first callback and view updates
 * in the second.
 */
package com.ixronix.lookatme.http.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixronix.lookatme.data.preference.AppPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes one request in the background and hands its body to {@link #onBackgroundTask(String)}.
 * The last good answer to each request is kept, so what was loaded once can be opened again
 * while the server can't be reached.
 */
public abstract class BaseNetwork extends AsyncTask<Void, Integer, Void> {
    private static final String CHARSET = "UTF-8";

    private Context mContext;
    private String requestUrl, requestMethod;
    private String requestBody;

    public BaseNetwork(Context context) {
        mContext = context;
    }

    public void setRequestUrl(String url, String method) {
        requestUrl = url;
        requestMethod = method;
    }

    /**
     * Builds a form-encoded body in HashMap iteration order, so pair order is not fixed: {id=5,
     * q="a b"} can give "id=5&q=a+b". A null value is sent as the text "null".
     * UnsupportedEncodingException is an IOException and is rethrown unchecked.
     */
    public void setRequestParams(HashMap<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), CHARSET))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), CHARSET));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        requestBody = body.toString();
    }

    public abstract void onBackgroundTask(String response);

    public abstract void onTaskComplete();

    @Override
    protected Void doInBackground(Void... voids) {
        // The key ties the cache to both URL and parameters: URL u with body id=5 gives "u?id=5".
        // Without setRequestParams the body is null, so the key ends in "?null".
        String cacheKey = requestUrl + "?" + requestBody;
        String response = request();
        if (response != null) {
            AppPreference.getInstance(mContext).setString(cacheKey, response);
        } else {
            // Reached on any failure: a non-200 status, an I/O error, or an unreachable server.
            // With nothing cached, the callback gets the preference default rather than null.
            response = AppPreference.getInstance(mContext).getString(cacheKey);
        }
        onBackgroundTask(response);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onTaskComplete();
    }

    private String request() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod(requestMethod);
            // A body is written only after setRequestParams has run. An empty map still gives a
            // non-null empty body, so output is enabled and zero bytes are sent.
            if (requestBody != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(requestBody.getBytes(CHARSET));
                out.close();
            }
            // Only 200 counts as success; any other status, including other 2xx codes, returns
            // null so the caller falls back to the cache.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            FileDownloader.copy(connection.getInputStream(), body);
            return body.toString(CHARSET);
        } catch (IOException e) {
            Log.e("BaseNetwork", "Request failed: " + requestUrl, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
