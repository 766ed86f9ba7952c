/*
 * Builds JSON requests against the XC REST endpoints and normalises their error reports.
 * getBaseUrl picks the URL helper from the HTTP method. deliverError reparses the failure message:
 * a JSON object with a non-empty exceptionId becomes a fresh ActionException with that code and
 * the first descArgs entry, and anything else is posted to the listener as received.
 */
package com.huawei.netopen.mobile.sdk.network.http.request;

import android.text.TextUtils;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.XCRestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XC接口的HttpJsonRequest对象<br>
 * <p>
 * 解析请求的错误消息，进行识别
 */
public class XCHttpJsonRequest extends HttpJsonRequest {
    /**
     * 日志
     */
    private static final String LOG_TAG = XCHttpJsonRequest.class.getName();

    /**
     * 请求的构造函数
     *
     * @param httpJsonRequestBuilder 构建
     */
    public XCHttpJsonRequest(HttpJsonRequestBuilder httpJsonRequestBuilder) {
        super(httpJsonRequestBuilder);
    }

    /**
     * 获取请求的参数
     *
     * @return 基础url
     */
    @Override
    protected String getBaseUrl() {
        // GET requests pass builder.parameters to getXconnectUrl, so the parameters take part in
        // building the URL. Every other method builds the URL from the path alone through
        // postXconnectUrl.
        return builder.method == HttpMethod.GET ? XCRestUtil.getXconnectUrl(builder.path, builder.parameters)
                : XCRestUtil.postXconnectUrl(builder.path);
    }

    /**
     * 返回异常消息对象
     *
     * @param e 异常
     */
    @Override
    protected void deliverError(final ActionException e) {
        String message = e.getMessage();
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("exceptionId")) {
                String code = jsonObject.optString("exceptionId");
                if (!TextUtils.isEmpty(code)) {
                    JSONArray jsonArray = jsonObject.optJSONArray("descArgs");
                    String description = "";
                    // If descArgs is missing, not an array or empty, the description stays an
                    // empty string. Only element 0 is used, so {"descArgs":["a","b"]} yields "a".
                    if (jsonArray != null && jsonArray.length() > 0) {
                        description = jsonArray.optString(0);
                    }
                    ActionException actionException = new ActionException(code, description);
                    super.postMainThreadError(builder.listener, actionException);
                    // Returning here keeps the original exception from being posted a second time
                    // below.
                    return;
                }
            }
        } catch (JSONException jsonException) {
            Logger.error(LOG_TAG, "deliverError info = " + message);
        }
        super.postMainThreadError(builder.listener, e);
    }

}
