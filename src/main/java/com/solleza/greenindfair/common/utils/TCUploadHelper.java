/*
 * Builds a multipart form with the folder, the file and, for photo-set pictures, the set id, then
 * posts it to the upload endpoint on OkHttp's background thread and passes the outcome to the
 * listener through a main-thread Handler. The listener's second argument is the URL on success and
 * an error message otherwise. A server code of 200 gives code 0 with data.url; any other server
 * code is passed on with the server's message; a failed request or an unreadable reply gives -1.
 */
package com.solleza.greenindfair.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solleza.greenindfair.common.Api;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture or a video to the server into a folder (dir) and reports, on the main thread,
 * the code (0 = uploaded) and the file's URL.
 */
public class TCUploadHelper {
    /**
     * One client shared by every helper, so uploads reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final OnUploadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OnUploadListener {
        void onUploadResult(int code, String url);
    }

    /**
     * context isn't kept; only the listener is.
     */
    public TCUploadHelper(Context context, OnUploadListener listener) {
        this.listener = listener;
    }

    /** share: kept for the callers, which always pass false. */
    public void uploadCover(String path, String dir, boolean share) {
        upload(path, dir, null, "image/*");
    }

    /** qId: the photo set the picture goes into. */
    public void uploadCover(String path, String dir, boolean share, String qId) {
        upload(path, dir, qId, "image/*");
    }

    public void uploadCover_shipin(String path, String dir, boolean share) {
        upload(path, dir, null, "video/*");
    }

    private void upload(String path, String dir, String qId, String type) {
        // OkHttp reads the file while it sends the body, so the file has to exist after this
        // method returns.
        File file = new File(path);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("dir", dir)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file));
        if (qId != null) {
            // Sent only by the photo-set variant; other uploads carry no qid part.
            body.addFormDataPart("qid", qId);
        }
        Request request = new Request.Builder().url(Api.getUrl(Api.upload)).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reads the whole reply as text; a reply that isn't JSON throws and is
                    // reported as -1.
                    JSONObject reply = new JSONObject(response.body().string());
                    if (reply.optInt("code") == 200) {
                        // A 200 reply without data.url also throws, so it is reported as -1 too.
                        report(0, reply.getJSONObject("data").getString("url"));
                    } else {
                        report(reply.optInt("code"), reply.optString("message"));
                    }
                } catch (Exception e) {
                    report(-1, e.getMessage());
                }
            }
        });
    }

    private void report(final int code, final String url) {
        // Posted to the main looper so the listener can update views directly.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadResult(code, url);
            }
        });
    }
}
