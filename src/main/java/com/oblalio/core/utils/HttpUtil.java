package com.oblalio.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * All SDK requests go through here, asynchronously, on one OkHttpClient.
 * When the system property "oblalio.server" holds a base address such as http://127.0.0.1:8080,
 * every request is sent there instead: scheme, host and port are replaced, path and query are kept.
 */
public class HttpUtil {

    public static final String SERVER_PROPERTY = "oblalio.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpUtil sInstance;

    private final OkHttpClient mClient;

    private HttpUtil() {
        mClient = new OkHttpClient();
    }

    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /**
     * Posts the params as a JSON object (nested maps become objects, lists become arrays).
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        HttpUrl httpUrl = toHttpUrl(url, callback);
        if (httpUrl == null) {
            return;
        }
        String body;
        try {
            body = toJsonObject(params).toString();
        } catch (JSONException e) {
            callback.onFailure(null, new IOException("bad params for " + url, e));
            return;
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(RequestBody.create(JSON, body))
                .build();
        mClient.newCall(request).enqueue(callback);
    }

    public void get(String url, Callback callback) {
        HttpUrl httpUrl = toHttpUrl(url, callback);
        if (httpUrl == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * Applies the server setting. A URL that cannot be parsed is reported to the callback as a
     * failure (with no call), and null is returned.
     */
    private HttpUrl toHttpUrl(String url, Callback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(null, new IOException("bad url: " + url));
            return null;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.parse(server);
            if (base != null) {
                httpUrl = httpUrl.newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
            }
        }
        return httpUrl;
    }

    private static JSONObject toJsonObject(Map<?, ?> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // a null value leaves the key out
            jsonObject.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
        }
        return jsonObject;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof Map) {
            return toJsonObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
