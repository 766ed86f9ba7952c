package com.fenvato.smarthome.common.callback;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * OKHttp的数据解析器, 返回JsonObject数据
 *
 */

public abstract class JsonResponseCallback extends com.b.a.a.b.a 
{
    @Override
    public Object b(Response response, int id) throws Exception
    {
        return parseJson(response, id);
    }

    /**
     * 解析json对象
     * @param response 服务器数据响应对象
     * @param id 请求id
     * @return json对象
     * @throws Exception 解析实体异常
     */
    public JSONObject parseJson(Response response, int id) throws Exception
    {
        // The headers callback runs before JSON parsing, so it still fires when the body is not
        // valid JSON.
        String string = response.body().string();
        Headers responseHeaders = response.headers();
        onResponseHeaders(responseHeaders);
        return new JSONObject(string);
    }

    /**
     * Does nothing by default; subclasses override it to read headers.
     */
    public void onResponseHeaders(Headers responseHeaders)
    {

    }

    /**
     * onResponse: hands the parsed json to parseJson(JSONObject, int).
     */
    @Override
    public void a(Object response, int id)
    {
        parseJson((JSONObject) response, id);
    }

    /**
     * 处理解析后的json对象
     * @param json 服务器返回的json对象
     * @param id 请求id
     */
    public abstract void parseJson(JSONObject json, int id);
}
