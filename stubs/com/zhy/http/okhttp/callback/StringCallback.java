package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for okhttputils' string callback (see com.zhy.http.okhttp.OkHttpUtils). */
public abstract class StringCallback {

    /**
     * The library's callback also has onBefore, onAfter and progress hooks.
     */
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
