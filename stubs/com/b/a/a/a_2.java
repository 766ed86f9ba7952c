package com.b.a.a;

import android.os.Handler;
import android.os.Looper;

import com.b.a.a.a.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in replacement for okhttputils (com.zhy:okhttputils 2.6.2, not served by the Maven registry), class
 * OkHttpUtils, under the obfuscated name the app calls (com.b.a.a.a_2). Members the app calls:
 * a(OkHttpClient) = initClient, d() = postString(), e() = post(). The requests go through okhttp3.
 */
public class a_2 {

    private static volatile a_2 instance;

    private final OkHttpClient okHttpClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private a_2(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /**
     * initClient: makes okHttpClient the client of every later request (only the first call counts, as in the
     * library).
     */
    public static a_2 a(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2(okHttpClient);
                }
            }
        }
        return instance;
    }

    /** getInstance: the client set by a(OkHttpClient), else a default one. */
    public static a_2 getInstance() {
        return a(null);
    }

    /** postString: a POST whose body is one string of a given media type. */
    public static PostStringBuilder d() {
        return new PostStringBuilder();
    }

    /** post: a POST of form parameters. */
    public static com.b.a.a.a.b e() {
        return new com.b.a.a.a.b();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs the callback's result on the main thread, where the library delivers it. */
    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
