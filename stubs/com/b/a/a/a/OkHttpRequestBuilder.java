package com.b.a.a.a;

import com.b.a.a.request.RequestCall;

/**
 * Stand-in replacement for okhttputils (com.zhy:okhttputils 2.6.2) class builder.OkHttpRequestBuilder, the base of
 * the request builders. Member the app calls: a(String) = url(String); a() = build().
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;

    /**
     * Nothing sets id, so it is always 0; okhttputils' builders have id(int).
     */
    protected int id;

    /** url: the address of the request. */
    @SuppressWarnings("unchecked")
    public T a(String url) {
        this.url = url;
        return (T) this;
    }

    /** build: the request, ready to be executed. */
    public abstract RequestCall a();
}
