package com.b.a.a.a;

import com.b.a.a.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Stand-in replacement for okhttputils (com.zhy:okhttputils 2.6.2) class builder.PostFormBuilder, under the
 * obfuscated name the app calls (com.b.a.a.a.b, returned by a_2.e()). Members the app calls: a(String) = url,
 * a(Map) = params, a() = build. The parameters go as an application/x-www-form-urlencoded body.
 */
public class b extends OkHttpRequestBuilder<b> {

    private Map<String, String> params;

    /** params: the form fields, in the map's order. */
    public b a(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall a() {
        FormBody.Builder form = new FormBody.Builder();
        Map<String, String> fields = params != null ? params : new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return new RequestCall(request, id);
    }
}
