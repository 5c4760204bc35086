package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (not served): the POST-string request that ConfigManager builds, handed on to okhttp
 * (enqueue), with the answer called back on the main looper.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static PostString postString() {
        return new PostString();
    }

    public static class PostString {
        private String url;
        private String content;
        private MediaType mediaType;

        public PostString url(String url) {
            this.url = url;
            return this;
        }

        public PostString content(String content) {
            this.content = content;
            return this;
        }

        public PostString mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        // Executes the request: the body of a successful answer, or the error, reaches the callback on the main looper.
        public void execute(StringCallback callback) {
            // Only onError and onResponse are called here; the library's execute also calls the
            // callback's onBefore before sending and onAfter afterwards.
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.onError(call, null, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        MAIN.post(() -> callback.onError(call, response, new IOException("HTTP " + response.code()), 0));
                        return;
                    }
                    String body = response.body().string();
                    MAIN.post(() -> callback.onResponse(body, 0));
                }
            });
        }
    }
}
