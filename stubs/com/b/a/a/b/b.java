package com.b.a.a.b;

import okhttp3.Response;

/**
 * Stand-in replacement for okhttputils (com.zhy:okhttputils 2.6.2) class callback.StringCallback, under the
 * obfuscated name the app calls (com.b.a.a.b.b): the result is the response body as a string.
 */
public abstract class b extends a<String> {

    @Override
    public String b(Response response, int id) throws Exception {
        return response.body().string();
    }
}
