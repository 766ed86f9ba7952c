package com.b.a.a.a;

import com.b.a.a.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in replacement for okhttputils (com.zhy:okhttputils 2.6.2) class builder.PostStringBuilder (returned by
 * a_2.d()). Members the app calls: a(String) = url, a(MediaType) = mediaType, b(String) = content, a() = build.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    /** The library's default media type of a string body. */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;

    private MediaType mediaType;

    /** mediaType: the Content-Type of the body. */
    public PostStringBuilder a(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** content: the body. */
    public PostStringBuilder b(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall a() {
        MediaType type = mediaType != null ? mediaType : MEDIA_TYPE_PLAIN;
        Request request = new Request.Builder().url(url).post(RequestBody.create(type, content)).build();
        return new RequestCall(request, id);
    }
}
