/*
 * Sends a service's requests and checks the replies: sendRequest turns the relative path into a
 * full URL and queues the request; the queue later calls doResponse, which rejects errors and
 * empty replies, unwraps device channel answers, and passes the usable JSON to the subclass's
 * processResult. Subclasses such as DeviceFeatureService tell requests apart there by service
 * number.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent of the services that talk to the platform through the request queues. A request names
 * a path relative to the platform root; the reply is checked here and the part that matters is
 * handed to {@link #processResult(Request, JSONObject, Callback)}.
 */
public abstract class BaseService implements IService {

    private static final String TAG = BaseService.class.getName();

    /**
     * Sends the request. GET puts the body into the query of the URL, POST and DELETE send it as
     * JSON; TCP requests go to the gateway as they are.
     */
    public void sendRequest(Request<?> request) {
        // The relative path is kept before the URL is rewritten, so the log line below shows it
        // rather than the full URL.
        String path = request.getUrl();
        if (Request.Method.GET == request.getMethod()) {
            JSONObject params = null;
            if (request.getBody() != null) {
                try {
                    params = new JSONObject(request.getBody());
                } catch (JSONException e) {
                    Logger.error(TAG, "", e);
                    // A GET body that is not a JSON object fails the call with "-5", and the
                    // request is never queued.
                    request.getCallback().exception(new ActionException("-5"));
                    return;
                }
            }
            request.setUrl(RestUtil.getUrl(path, params));
        } else if (Request.Method.TCP != request.getMethod()) {
            request.setUrl(RestUtil.postUrl(path));
        }
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        Logger.info(TAG, "[Request]::[" + request.getServiceNumber() + "]::" + path);
    }

    /**
     * Turns a checked reply into the result the request's callback expects.
     *
     * @param request  the request answered
     * @param response the reply, or the decoded return_Parameter of a device channel reply
     * @param callback the request's callback
     */
    public abstract void processResult(Request<?> request, JSONObject response, Callback<?> callback);

    /**
     * A transport error, an empty reply, "911" (no SSL on the ONT) or an errCode other than "0"
     * end in callback.exception. A reply carrying a Base64 return_Parameter (device channel) must
     * have Status "0" inside it; that inner object is processed instead of the whole reply.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void doResponse(Request<?> request, Response<?> response) {
        String responseStr = response.getResponseStr();
        Logger.info(TAG, "[Response]::[" + request.getServiceNumber() + "]");
        Exception exception = response.getException();
        Callback callback = request.getCallback();
        // A transport error ends the call before the body is looked at.
        if (exception != null) {
            callback.exception((ActionException) exception);
            return;
        }
        // Both a missing body and an empty JSON object fail with "-6".
        if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr)) {
            callback.exception(new ActionException("-6"));
            return;
        }
        // "911" is checked before parsing because that bare reply is not JSON and would otherwise
        // end as the parse error "-7".
        if ("911".equals(responseStr)) {
            callback.exception(new ActionException("-1", "This ONT not support SSL"));
            return;
        }
        try {
            JSONObject resObj = new JSONObject(responseStr);
            // TCP replies skip the errCode check and go straight to the return_Parameter step.
            if (Request.Method.TCP != request.getMethod()) {
                String errorCode = RestUtil.getErrorCode(resObj);
                if (!"0".equals(errorCode)) {
                    // The platform's own errCode becomes the exception code, with errDesc as its
                    // message.
                    callback.exception(new ActionException(errorCode, JsonUtil.getParameter(resObj, "errDesc")));
                    return;
                }
            }
            String returnParameter = JsonUtil.getParameter(resObj, RestUtil.Params.RETURN_PARAMETER);
            if (StringUtils.isEmpty(returnParameter)) {
                // A reply without return_Parameter is a plain platform reply and is processed
                // whole.
                processResult(request, resObj, callback);
                return;
            }
            JSONObject rmResBody = new JSONObject(Base64Util.decodeToString(returnParameter));
            String status = JsonUtil.getParameter(rmResBody, "Status");
            if ("0".equals(status)) {
                processResult(request, rmResBody, callback);
            } else {
                String failReason = JsonUtil.getParameter(rmResBody, "FailReason");
                // A missing Status or "1" maps to the generic "-1"; any other value, say "3", is
                // passed on as the code with FailReason as the message.
                if (StringUtils.isEmpty(status) || "1".equals(status)) {
                    callback.exception(new ActionException("-1", failReason));
                } else {
                    callback.exception(new ActionException(status, failReason));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
            // Any JSON that fails to parse, outer or decoded, ends with "-7" and the parser's
            // message.
            callback.exception(new ActionException("-7", e.getMessage()));
        }
    }
}
