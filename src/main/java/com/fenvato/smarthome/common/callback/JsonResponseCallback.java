package com.fenvato.smarthome.common.callback;

import okhttp3.aa;
import okhttp3.s;

import org.json.JSONObject;

/**
 * OKHttp的数据解析器, 返回JsonObject数据
 *
 */

public abstract class JsonResponseCallback extends com.b.a.a.b.a 
{
    @Override
    public Object b(aa response, int id) throws Exception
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
    public JSONObject parseJson(aa response, int id) throws Exception
    {
        // The headers callback runs before JSON parsing, so it still fires when the body is not
        // valid JSON.
        String string = response.f().d();
        s responseHeaders = response.e();
        onResponseHeaders(responseHeaders);
        return new JSONObject(string);
    }

    /**
     * Does nothing by default; subclasses override it to read headers.
     */
    public void onResponseHeaders(s responseHeaders)
    {

    }
}
