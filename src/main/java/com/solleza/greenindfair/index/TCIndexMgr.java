/*
 * Wraps one shared OkHttpClient behind a holder-class singleton. init sends a POST with an empty
 * form body, pinglun sends a POST with the caller's form string and shoucang sends a GET; all of
 * them enqueue the call asynchronously. Each response passes through HttpCallback, which parses a
 * JSON envelope with code, message and data fields. It calls the caller's Callback on OkHttp's
 * worker thread, so callers must switch to the main thread before touching views.
 */
package com.solleza.greenindfair.index;

import android.util.Log;

import com.solleza.greenindfair.common.Api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TCIndexMgr {

    public static final String TAG = TCIndexMgr.class.getSimpleName();
    public static final int SUCCESS_CODE = 200;

    private OkHttpClient mHttpClient;

    private TCIndexMgr() {
        // Connect, read and write timeouts are each 10 seconds.
        mHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static TCIndexMgr getInstance() {
        // The holder class is loaded on first access, so the instance is created once and the
        // JVM's class initialisation guards it across threads.
        return TCUserMgrHolder.instance;
    }

    public void init(String request_Url, final Callback callback) {
        // If building the request throws, for example on an empty or malformed URL, the exception
        // is only printed and the callback is never called.
        try {
            Log.e("", request_Url);

            request(request_Url, new HttpCallback("register", callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shoucang(String request_Url, final Callback callback) {
        try {
            Api.eLog("-=-URL=-", request_Url);

            request_get(request_Url, new HttpCallback("shoucang", callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pinglun(String request_Url, final Callback callback, String str) {
        try {
            Api.eLog("-=-URL=-", request_Url);

            request(request_Url, new HttpCallback("pinglun", callback), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * str is sent as-is as the form body, so the caller must supply it already URL-encoded.
     */
    private void request(String path, okhttp3.Callback callback, String str) {
        Request request = new Request.Builder()
                .url(path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), str))
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(callback);
    }

    private void request(String path, okhttp3.Callback callback) {
        Request request = new Request.Builder()
                .url(path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), ""))
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(callback);
    }

    private void request_get(String path, okhttp3.Callback callback) {
        Request request = new Request.Builder()
                .url(path)
                .get()
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Builds the full URL by putting a fixed base address and "/interface" in front of path.
     */
    private void request(String path, String params, okhttp3.Callback callback) {
        String domen = "http://api.news-portal.example";
        String api = "/interface";
        String fullPath = domen + api + path;

        Request request = new Request.Builder()
                .url(fullPath)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), params))
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(callback);
    }

    private static class TCUserMgrHolder {
        private static TCIndexMgr instance = new TCIndexMgr();
    }

    public interface Callback {
        void onSuccess(JSONObject data);
        void onFailure(int errCode, String errMsg);
    }

    public static class HttpCallback implements okhttp3.Callback{

        private TCIndexMgr.Callback callback;
        private String module;

        public HttpCallback(String module, Callback callback) {
            this.callback = callback;
            this.module = module;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (callback != null) {
                // Transport failures such as a timeout are reported as code -1 with a fixed
                // message.
                callback.onFailure(-1, "网络不畅,请检查");
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body into memory and closes it.
            String resp = response.body().string();
            int errCode = -1;
            String errMsg = "";
            JSONObject data = null;
            Api.eLog("-=-fanhuizhi=-", resp);
            try {
                JSONObject respJson = new JSONObject(resp);
                // If "code" is missing, errCode stays -1 and errMsg stays empty. If "code" is
                // present but "message" is missing, the catch resets errCode to -1.
                errCode = respJson.getInt("code");
                errMsg = respJson.getString("message");
                // optJSONObject gives null when "data" is absent or not an object, so onSuccess
                // can receive null.
                data = respJson.optJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
                errCode = -1;
            }
            // Only code 200 counts as success; for example, code 500 with message "x" becomes
            // onFailure(500, "x").
            if (errCode == SUCCESS_CODE) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }
    }
}
