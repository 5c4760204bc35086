package com.zhy.http.okhttp.o00QO0O;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for okhttputils' string callback (see com.zhy.http.okhttp.oQoOQOo_2). */
public abstract class o00QO0O {

    // The request failed.
    public abstract void oQoOQOo(Call call, Response response, Exception e, int id);

    // The answer's body.
    public abstract void oQoOQOo(String response, int id);
}
