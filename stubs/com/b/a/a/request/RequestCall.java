package com.b.a.a.request;

import com.b.a.a.a_2;
import com.b.a.a.b.a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in replacement for okhttputils (com.zhy:okhttputils 2.6.2) class request.RequestCall (what the builders'
 * a() = build() returns). Members the app calls: b(callback) = execute(callback): the request runs on okhttp's
 * threads and the callback hears the result on the main thread; c() = execute(): the request runs on the caller's
 * thread and its response is returned.
 */
public class RequestCall {

    private final Request request;

    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /**
     * execute(): runs the request on the calling thread and returns okhttp's response.
     */
    public Response c() throws IOException {
        return a_2.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * execute: a failed call or a response without a 2xx code goes to callback.a(call, e, id); otherwise the
     * response is parsed by callback.b(response, id) on okhttp's thread and the result goes to
     * callback.a(result, id).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void b(final a callback) {
        // A null callback is kept as is, where okhttputils swaps in a do-nothing default, so here
        // it ends in a NullPointerException.
        final a_2 utils = a_2.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(utils, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(utils, callback, call, new IOException("Canceled!"));
                        return;
                    }
                    // The 2xx test is fixed here, where okhttputils asks the callback's
                    // validateReponse, which by default makes the same test.
                    if (!response.isSuccessful()) {
                        fail(utils, callback, call,
                            new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final Object result = callback.b(response, id);
                    utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(result, id);
                        }
                    });
                } catch (Exception e) {
                    fail(utils, callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void fail(a_2 utils, final a<?> callback, final Call call, final Exception e) {
        utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.a(call, e, id);
            }
        });
    }
}
