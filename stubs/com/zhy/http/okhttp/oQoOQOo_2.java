package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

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
public class oQoOQOo_2 {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // A POST-string builder.
    public static PostString o00QO0O() {
        return new PostString();
    }

    public static class PostString {
        private String url;
        private String content;
        private MediaType mediaType;

        public PostString oQoOQOo(String url) {
            this.url = url;
            return this;
        }

        public PostString o00QO0O(String content) {
            this.content = content;
            return this;
        }

        public PostString oQoOQOo(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        // Builds the request.
        public RequestCall oQoOQOo() {
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        // Executes the request: the body of a successful answer, or the error, reaches the callback on the main looper.
        public void o00QO0O(com.zhy.http.okhttp.o00QO0O.o00QO0O callback) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.oQoOQOo(call, null, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        MAIN.post(() -> callback.oQoOQOo(call, response, new IOException("HTTP " + response.code()), 0));
                        return;
                    }
                    String body = response.body().string();
                    MAIN.post(() -> callback.oQoOQOo(body, 0));
                }
            });
        }
    }
}
