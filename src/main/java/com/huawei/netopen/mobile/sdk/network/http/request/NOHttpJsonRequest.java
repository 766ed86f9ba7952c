/*
 * Turns a failed request whose error message is a JSON object with a non-empty exceptionId into a
 * new ActionException built from that code and a description, then hands it to the listener
 * through the superclass's postMainThreadError. Messages that are not JSON, lack exceptionId or
 * have it empty reach the listener unchanged. The base URL is left to HttpJsonRequest.
 */
package com.huawei.netopen.mobile.sdk.network.http.request;

import android.text.TextUtils;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetOpen网关<br>
 * 针对XCJsonRequest异常信息做处理
 */
public class NOHttpJsonRequest extends HttpJsonRequest {
    /**
     * 日志
     */
    private static final String LOG_TAG = XCHttpJsonRequest.class.getName();

    /**
     * 构造函数
     *
     * @param httpJsonRequestBuilder 构建
     */
    public NOHttpJsonRequest(HttpJsonRequestBuilder httpJsonRequestBuilder) {
        super(httpJsonRequestBuilder);
    }

    /**
     * 返回请求的基础url
     *
     * @return 基础url
     */
    @Override
    protected String getBaseUrl() {
        // Delegates unchanged, so the URL comes from HttpJsonRequest and not from the XC URL
        // helpers used by XCHttpJsonRequest.
        return super.getBaseUrl();
    }

    /**
     * 发生错误
     *
     * @param e 异常
     */
    @Override
    protected void deliverError(final ActionException e) {
        String message = e.getMessage();
        try {
            // For example {"exceptionId":"E1","descArgs":["busy"]} becomes
            // ActionException("E1","busy"). A message that is not a JSON object throws here and is
            // only logged before the fallback below.
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("exceptionId")) {
                String code = jsonObject.optString("exceptionId");
                if (!TextUtils.isEmpty(code)) {
                    JSONArray jsonArray = jsonObject.optJSONArray("descArgs");
                    String description = "";
                    if (jsonArray != null && jsonArray.length() > 0) {
                        description = jsonArray.optString(0);
                    }
                    ActionException actionException = new ActionException(code, description);
                    super.postMainThreadError(builder.listener, actionException);
                    return;
                }
            }
        } catch (JSONException jsonException) {
            Logger.error(LOG_TAG, "deliverError info = " + message);
        }
        super.postMainThreadError(builder.listener, e);
    }
}
