/*
 * Sends the system service's calls through the XCAdapter singleton before falling back to the
 * parent class, and provides adapter versions of the app-version lookup, feedback submission and
 * feedback file uploads. sendRequest offers each request to the adapter first, and the parent
 * transport sends it only when the adapter declines. getLatestAppVersion registers an
 * AdapterEntity holding its own listener, then calls the parent. Feedback runs in steps:
 * getFeedbackId posts the feedback text and returns an id, and uploadLog and uploadScreenshot send
 * files tagged with the id already stored on the listener.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.system;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.XCRestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.AdapterEntity;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.LatestAppVersionInfo;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemService extends com.huawei.netopen.mobile.sdk.impl.service.system.SystemService
{
    private static final String TAG = SystemService.class.getSimpleName();

    @Override
    public void sendRequest(Request<?> request)
    {
        // XCAdapter.sendRequest returns false when it does not take the request, and only then
        // does the parent send it, so each request goes out through one path.
        if (!XCAdapter.getInstance().sendRequest(request))
        {
            super.sendRequest(request);
        }
    }

    @Override
    public void getLatestAppVersion(final Callback<LatestAppVersionInfo> callback)
    {
        // The entity ties service number 15003 to the app-info REST path, using GET at both the
        // SDK level and the HTTP level.
        AdapterEntity entity = new AdapterEntity(15003, Request.Method.GET, HttpMethod.GET,
            "rest/app/app-manager/v2/app-info");
        entity.setResponseListener(new Response.Listener()
        {

            @Override
            public final void onSuccess(Object object)
            {
                // The adapter listener delivers an untyped object that is assumed to be a
                // JSONObject; any other type fails here with a ClassCastException.
                JSONObject obj = (JSONObject)object;
                Logger.info(TAG, obj.toString());
                // Hands the raw JSON and the caller's callback to the inherited helper for
                // delivery.
                callbackGetLastestAppVersion(obj, callback);
            }

            @Override
            public final void onError(ActionException e)
            {
                callback.exception(e);
            }
        });
        // Because the entity is registered first, the adapter already holds this listener when the
        // parent method runs and issues its own request.
        XCAdapter.getInstance().put(entity);
        super.getLatestAppVersion(callback);
    }

    @Override
    protected void getFeedbackId(String url, final FeedbackInfo feedbackInfo, final Callback<String> callback)
    {
        // Starts from the common XC header fields, then adds the account saved in shared
        // preferences and the feedback's description, email and phone.
        JSONObject params = CommonWrapper.getBasicXcHead();
        try
        {
            params.put("account", BaseSharedPreferences.getString("account"));
            params.put("feedbackContent", feedbackInfo.getDescription());
            params.put("email", feedbackInfo.getEmail());
            params.put("userPhone", feedbackInfo.getPhone());
            // The type field is sent only when a category is set, because calling getValue on a
            // null category would throw.
            if (feedbackInfo.getFeedbackCategory() != null)
            {
                params.put("type", feedbackInfo.getFeedbackCategory().getValue());
            }
        }
        catch (JSONException e1)
        {
            // A JSON error is only logged, and the request is still sent with whatever fields were
            // added before the failure.
            Logger.error(TAG, "", e1);
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/consumer/v1/user/feedback-info", HttpMethod.POST, params, new Response.Listener()
        {
            @Override
            public final void onSuccess(Object result)
            {
                JSONObject data = (JSONObject)result;
                // If feedbackID is missing, optString returns an empty string instead of throwing,
                // so the callback can receive an empty id.
                String feedbackId = data.optString("feedbackID");
                callback.handle(feedbackId);
            }

            @Override
            public final void onError(ActionException error)
            {
                callback.exception(error);
            }
        });
    }

    @Override
    protected void uploadLog(final com.huawei.netopen.mobile.sdk.impl.service.system.SystemService.FeedbackListenerImpl listener)
    {
        // The result object and the log path come from the listener the parent built, and the
        // upload outcome is reported against that same result.
        final FeedbackResult feedbackResult = listener.getFeedbackResult();
        String logFileUrl = listener.getFeedbackInfo().getLogFileUrl();
        Map<String, String> params = CommonWrapper.getBasicXcMap();
        params.put("feedbackId", listener.getFeedbackId());
        
        // Posts the log file to the log upload action with the feedback id as a form field;
        // success and failure both go to inherited helpers, which receive feedbackResult and the
        // listener.
        FileUtil.upLoadFile(XCRestUtil.postXconnectUrl("rest/app/consumer/v1/feedbackLogUpload.action"), logFileUrl, 30000, new Callback<String>()
        {

            @Override
            public void handle(String result)
            {
                callbackUploadLogSuccess(result, feedbackResult, listener);
            }

            @Override
            public void exception(ActionException e)
            {
                callbackUploadLogFail(e, feedbackResult, listener);
            }

        }, params);
    }

    /**
     * 上传截图
     * 
     * @param listener
     */
    @Override
    protected void uploadScreenshot(final com.huawei.netopen.mobile.sdk.impl.service.system.SystemService.FeedbackListenerImpl listener)
    {
        final FeedbackResult feedbackResult = listener.getFeedbackResult();
        FeedbackInfo feedbackInfo = listener.getFeedbackInfo();
        
        // The caller's final callback comes from the listener and is passed, along with the
        // result, to UploadScreenshotCallback, which handles the upload outcome.
        final Callback<FeedbackResult> callback = listener.getCallback();
        Map<String, String> params = CommonWrapper.getBasicXcMap();
        params.put("feedbackId", listener.getFeedbackId());
        // Sends the same form fields as the log upload, but to the picture upload action and with
        // the screenshot path.
        FileUtil.upLoadFile(XCRestUtil.postXconnectUrl("rest/app/consumer/v1/feedbackPictureUpload.action"), feedbackInfo.getScreenshotFileUrl(), 30000, new UploadScreenshotCallback(feedbackResult, callback), params);
     
    }
	
}
