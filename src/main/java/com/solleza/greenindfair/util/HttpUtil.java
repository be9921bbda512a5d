/*
 * Synchronous GET and form POST over one shared OkHttp client. GET adds its parameters to the
 * URL's query string and POST puts them in a form body. Both return the reply body as a string and
 * throw IOException on connection failure.
 */
package com.solleza.greenindfair.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP calls for code that already runs off the main thread; each returns the reply body.
 */
public class HttpUtil {

    /**
     * One client for all calls, so connections and threads are pooled. It waits up to 10 s to
     * connect and up to 30 s between reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static String get(String url, Map<String, String> params) throws IOException {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Uses '?' for the first parameter when the URL has none and '&' after that. For
                // example, "a?x=1" with k=v gives "a?x=1&k=v". Keys and values are not encoded.
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return execute(new Request.Builder().url(full.toString()).get().build());
    }

    /** Values are sent as they are given; callers that need encoding encode them first. */
    public static String post(String url, Map<String, String> params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addEncoded(e.getKey(), e.getValue());
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    private static String execute(Request request) throws IOException {
        // The body is read in full before the response is closed. Any status code returns its
        // body, and only transport errors throw.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
