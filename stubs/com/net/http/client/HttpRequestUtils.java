package com.net.http.client;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in replacement for the HTTP helper library class com.net.http.client.HttpRequestUtils (not served by
 * Maven Central). Only the members the app calls (CloudFileService): get().url(String).build().execute(),
 * a GET run on the calling thread whose okhttp3 response is returned. The requests go through okhttp3.
 */
public final class HttpRequestUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpRequestUtils() {
    }

    /** A GET request builder. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** Builder of a GET request: url(String), then build(). */
    public static class GetBuilder {

        private String url;

        /** The address of the request. */
        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** The request, ready to be executed. */
        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    /** A built request. */
    public static class RequestCall {

        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Runs the request on the calling thread and returns okhttp's response. */
        public Response execute() throws IOException {
            return CLIENT.newCall(request).execute();
        }
    }
}
