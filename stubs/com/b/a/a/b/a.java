package com.b.a.a.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in replacement for okhttputils (com.zhy:okhttputils 2.6.2) class callback.Callback, under the obfuscated
 * name the app calls (com.b.a.a.b.a). Members the app uses: b(Response, int) = parseNetworkResponse (okhttp's
 * thread), a(Call, Exception, int) = onError and a(T, int) = onResponse (main thread).
 */
public abstract class a<T> {

    /** parseNetworkResponse: turns the response into the result handed to a(T, int). */
    public abstract T b(Response response, int id) throws Exception;

    /** onError: the call failed, the response code was not 2xx, or parsing threw. */
    public abstract void a(Call call, Exception e, int id);

    /** onResponse: the parsed result. */
    public abstract void a(T response, int id);
}
