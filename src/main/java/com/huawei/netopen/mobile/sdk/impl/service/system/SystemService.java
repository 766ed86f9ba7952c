/*
 * Implements the system-level SDK calls: per-family SMS and email notification settings, the
 * latest app version lookup, user feedback submission with optional log and screenshot uploads,
 * feedback listing, evaluation and detail, and gateway offline notification settings. Each public
 * method first checks SDK initialisation and its arguments and reports failures through
 * callback.exception with short error codes. It then builds a JSON packet and passes sendRequest a
 * Request tagged with a service number. processResult receives each response along with its
 * Request and switches on that number to build the typed result. Feedback submission is a chain:
 * fetch a feedback ID, let FeedbackListenerImpl decide which files to upload, then let
 * handleFeedback upload the log, then the screenshot, and finally deliver one shared
 * FeedbackResult on the main thread.
 */
package com.huawei.netopen.mobile.sdk.impl.service.system;

import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.system.ISystemService;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigInfoHandleCache;
import com.huawei.netopen.mobile.sdk.service.system.pojo.EvaluateParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.EvaluateResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackType;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackDetailParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetUserFeedbacksResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.LatestAppVersionInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.NotificationConfig;
import com.huawei.netopen.mobile.sdk.service.system.pojo.NotificationStatus;
import com.huawei.netopen.mobile.sdk.service.system.pojo.NotificationType;
import com.huawei.netopen.mobile.sdk.service.system.pojo.OfflineNotification;
import com.huawei.netopen.mobile.sdk.service.system.pojo.OfflineNotificationOption;
import com.huawei.netopen.mobile.sdk.service.system.pojo.SetGateWayOfflineNotificationResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.SetNotificationConfigResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserFeedback;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.SystemWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统服务
 *
 */
public class SystemService extends BaseService implements ISystemService
{
    
    /*默认发送{@code Request}时的serviceNumber*/
    protected static final int GET_FEEDBACK_ID = 15004;
    
    /*默认发送{@code Request}时的serviceNumber GET_LATEST_APP_VERSION = 15003*/
    protected static final int GET_LATEST_APP_VERSION = 15003;
    
    /**
     * 日志打印
     */
    private static final String LOG_TAG = SystemService.class.getName();
    
    /*获取通知配置时的serviceNumber*/
    private static final int COMMON_GET_NUM = 15001;
    
    /*设置通知配置时的serviceNumber*/
    private static final int COMMON_POST_NUM = 15002;
    
    /**
     * Service numbers 15001 to 15009 tag each Request so processResult can choose the matching
     * parser; every value must stay distinct within that switch, or two kinds of response would be
     * parsed the same way.
     */
    private static final int USER_FEEDBACK_LIST = 15005;
    
    private static final int USER_FEEDBACK_EVALUATE = 15006;
    
    private static final int GET_FEEDBACK_DETAIL = 15007;
    
    private static final int OFFLINE_NOTIFICATION_GET = 15008;
    
    private static final int OFFLINE_NOTIFICATION_SET = 15009;
    
    @Override
    public void getNotificationConfig(String familyId, Callback<NotificationConfig> callback)
    {
        // The initialisation check runs before any argument check, so an uninitialised SDK reports
        // -9 whatever arguments are passed.
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(familyId))
        {
            // 获取用户订阅状态时，familyId不能为空
            callback.exception(new ActionException("-5"));
            return;
        }
        
        // The logged-in session is needed to turn the caller's familyId into a FamilyBean the
        // session knows about; with no login the call fails with -10.
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        
        if (loginBean == null)
        {
            callback.exception(new ActionException("-10"));
            return;
        }
        FamilyBean familyBean = loginBean.getFamilyBean(familyId);
        // A familyId that does not belong to the logged-in user's families fails with 016 before
        // any request is sent.
        if (familyBean == null)
        {
            callback.exception(new ActionException("016"));
            return;
        }
        
        // The packet carries the id taken from the resolved FamilyBean, not the raw argument.
        sendRequest(new Request<>(this, COMMON_GET_NUM, Request.Method.GET, "rest/app/1.0/userFamilyInfo",
            SystemWrapper.createGetNotificationConfigPacket(familyBean.getFamilyId()),callback));
    }
    
    @Override
    public void setNotificationConfig(String familyId, NotificationConfig config,
        Callback<SetNotificationConfigResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(familyId))
        {
            // 设置用户订阅状态时，familyId不能为空
            callback.exception(new ActionException("-5"));
            return;
        }
        
        
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        
        // When no login is cached, this setter reports -5, not the -10 used by the getter.
        if (loginBean == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        FamilyBean familyBean = loginBean.getFamilyBean(familyId);
        if (familyBean == null)
        {
            callback.exception(new ActionException("016"));
            return;
        }
        
        // Only the sms and email statuses of config go into the packet; the response is turned
        // into a result in the COMMON_POST_NUM branch.
        sendRequest(
            new Request<>(this, COMMON_POST_NUM, Request.Method.POST, "rest/app/1.0/userFamilyInfo",
                SystemWrapper.createSetNotificationConfigPacket(familyBean.getFamilyId(), config.getSms(),
                    config.getEmail()),callback));
        
    }
    
    @Override
    public void processResult(Request request, JSONObject response, Callback callback)
    {
        NotificationConfig notificationConfig;
        // The service number stored in the Request when it was sent decides which parser handles
        // this response.
        switch (request.getServiceNumber())
        {
            case COMMON_GET_NUM:
                Logger.info(LOG_TAG, response.toString());
                
                // Any errCode other than the string "0" is reported as the generic -99999, and no
                // configuration is built.
                String errCode = JsonUtil.getParameter(response, "errCode");
                if (!errCode.equals("0"))
                {
                    callback.exception(new ActionException("-99999"));
                    return;
                }
                // The keys are read exactly as the server spells them; an empty or missing value
                // leaves that channel unset in NotificationConfig.
                String smsSwitch = JsonUtil.getParameter(response, "smsNotifyFalg");
                String emailSwitch = JsonUtil.getParameter(response, "emailNotifyFalg");
              
                notificationConfig = new NotificationConfig();
                if (!StringUtils.isEmpty(smsSwitch))
                {
                    // NOTCONFIG maps to NOTBIND; any other text must match a NotificationStatus
                    // constant name exactly, because Enum.valueOf throws IllegalArgumentException
                    // for unknown names.
                    notificationConfig.setSms(smsSwitch.equals("NOTCONFIG")
                        ? NotificationStatus.NOTBIND : NotificationStatus.valueOf(smsSwitch));
                }
                if (!StringUtils.isEmpty(emailSwitch))
                {
                    notificationConfig.setEmail(emailSwitch.equals("NOTCONFIG")
                        ? NotificationStatus.NOTBIND : NotificationStatus.valueOf(emailSwitch));
                }
                callback.handle(notificationConfig);
                break;
            // Success is reported without looking at the response body.
            case COMMON_POST_NUM:
                SetNotificationConfigResult result = new SetNotificationConfigResult();
                result.setSuccess(true);
                callback.handle(result);
                break;
            case GET_LATEST_APP_VERSION:
                callbackGetLastestAppVersion(response, callback);
                break;
            case GET_FEEDBACK_ID:
                // optString returns an empty string when feedbackId is absent, so the feedback
                // chain may continue with an empty ID.
                callback.handle(response.optString("feedbackId"));
                break;
            case USER_FEEDBACK_LIST:
                GetUserFeedbacksResult getUserFeedbacksResult = new GetUserFeedbacksResult();
                // optInt gives 0 for missing counts; the list is attached before it is filled, so
                // the result never carries a null list.
                getUserFeedbacksResult.setInitialCount(response.optInt("initialCount"));
                getUserFeedbacksResult.setProcessedCount(response.optInt("processedCount"));
                List<UserFeedback> list = new ArrayList<UserFeedback>();
                getUserFeedbacksResult.setUserFeedbackList(list);
                JSONArray jsonArray = response.optJSONArray("feedbackList");
                if (jsonArray != null)
                {
                    // The try wraps the whole loop, so a malformed element stops parsing at that
                    // index, keeps the earlier items and still hands back the result.
                    try
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject object = jsonArray.getJSONObject(i);
                            list.add(new UserFeedback(object));
                        }
                    }
                    catch (JSONException e)
                    {
                        Logger.error(LOG_TAG, "JSONException" + e);
                    }
                }
                callback.handle(getUserFeedbacksResult);
                break;
            case USER_FEEDBACK_EVALUATE:
                EvaluateResult evaluateResult = new EvaluateResult();
                evaluateResult.setSuccess(true);
                callback.handle(evaluateResult);
                break;
            case GET_FEEDBACK_DETAIL:
                // Only the first entry of feedbackList is used; a missing, empty or malformed
                // array yields a blank UserFeedback instead of an error.
                UserFeedback userFeedback = new UserFeedback();
                JSONArray feedbackListArray = response.optJSONArray("feedbackList");
                if (feedbackListArray != null)
                {
                    try
                    {
                        if (feedbackListArray.length() > 0)
                        {
                            JSONObject feedbackJsonObject = feedbackListArray.getJSONObject(0);
                            userFeedback = new UserFeedback(feedbackJsonObject);
                        }
                    }
                    catch (JSONException e)
                    {
                        Logger.error(LOG_TAG, "JSONException" + e);
                    }
                }
                callback.handle(userFeedback);
                break;
            case OFFLINE_NOTIFICATION_GET:
            {
                OfflineNotification options = new OfflineNotification();
                // A null response or an empty ontDisconnetMsg gives an OfflineNotification with no
                // set applied, not an exception.
                if (response == null)
                {
                    callback.handle(options);
                    return;
                }
                String message = JsonUtil.getParameter(response, "ontDisconnetMsg");
                if (StringUtils.isEmpty(message))
                {
                    callback.handle(options);
                    return;
                }
                // Types are found by substring, so the order and the separators in the text do not
                // matter; for example "SMS,APP" yields {APP, SMS}. This reads the comma-joined
                // form that setGateWayOfflineNotification writes.
                Set<NotificationType> set = new HashSet<>(3);
                if (message.contains("APP"))
                {
                    set.add(NotificationType.APP);
                }
                if (message.contains("SMS"))
                {
                    set.add(NotificationType.SMS);
                }
                if (message.contains("EMAIL"))
                {
                    set.add(NotificationType.EMAIL);
                }
                options.setNotificationSet(set);
                callback.handle(options);
            }
                break;
            case OFFLINE_NOTIFICATION_SET:
                // Success is reported unconditionally once the response arrives.
                SetGateWayOfflineNotificationResult setGateWayOfflineNotificationResult =
                    new SetGateWayOfflineNotificationResult();
                setGateWayOfflineNotificationResult.setSuccess(true);
                callback.handle(setGateWayOfflineNotificationResult);
                break;
            // Unknown service numbers fall through silently, and the callback is not invoked.
            default:
                
        }
    }
    
    @Override
    public void getLatestAppVersion(Callback<LatestAppVersionInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
          // The query carries a fixed platform tag plus the clientId and token held in shared
          // preferences.
          JSONObject packet = new JSONObject();
        try
        {
            packet.put("phoneType", "android");
            packet.put("clientId", BaseSharedPreferences.getString("clientId"));
            packet.put("token", BaseSharedPreferences.getString("token"));
        }
        catch (JSONException e)
        {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were already put.
            Logger.error(LOG_TAG, "", e);
        }
        sendRequest(new Request<>(this, GET_LATEST_APP_VERSION, Request.Method.GET, "rest/queryAppversion?", packet, callback));
    }
    
    /**
     * optString fills any missing field with an empty string; the response is not checked for an
     * error code before the info is delivered.
     */
    protected void callbackGetLastestAppVersion(JSONObject resultJson, Callback<LatestAppVersionInfo> callback)
    {
        LatestAppVersionInfo info = new LatestAppVersionInfo();
        info.setAppVersionName(resultJson.optString("verName"));
        info.setAppVersionCode(resultJson.optString("verCode"));
        info.setAppVersionUrl(resultJson.optString("apkUrl"));
        info.setAppVersionDescription(resultJson.optString("updateContent"));
        callback.handle(info);
    }
    
    /**
     * Submission runs in three stages: fetch a feedback ID from the server, check the attached
     * files, then upload them one after another before the single FeedbackResult is delivered to
     * callbackfeedback.
     */
    @Override
    public void feedback(final String familyId, final FeedbackInfo info, final Callback<FeedbackResult> callbackfeedback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callbackfeedback.exception(new ActionException("-9"));
            return;
        }
        // 反馈信息或description为空时，返回参数错误
        if (info == null || StringUtils.isEmpty(info.getDescription()))
        {
            callbackfeedback.exception(new ActionException("-5"));
            return;
        }
        
        // The ID must exist before any upload, because each upload URL is built from it.
        getFeedbackId(familyId, info, new Callback<String>()
        {
            @Override
            public void handle(final String feedbackId)
            {
                // A fresh FeedbackResult is created here, and every later step records its outcome
                // in this same object.
                FeedbackListenerImpl impl =
                    new FeedbackListenerImpl(feedbackId, info, new FeedbackResult(), callbackfeedback);
                
                handleFeedback(impl);
            }
            
            @Override
            public void exception(final ActionException e)
            {
                // If the ID request fails, no file is uploaded and the error goes straight to the
                // caller.
                callbackfeedback.exception(e);
            }
        });
        
    }
    
    @Override
    public void registerGetAppConfigHandle(AppConfigHandle handle)
    {
        // The cache holds one handle, so registering again replaces the previous handle.
        AppConfigInfoHandleCache.getInstance().setHandle(handle);
    }
    
    @Override
    public void unRegisterGetAppConfigHandle()
    {
        // The handle is sent an empty tag and null info so it can clear its state before it is
        // dropped; nothing happens when no handle is registered.
        if (AppConfigInfoHandleCache.getInstance().getHandle() != null)
        {
            AppConfigInfoHandleCache.getInstance().getHandle().handlerTag("");
            AppConfigInfoHandleCache.getInstance().getHandle().handlerAppConfigInfo(null);
            AppConfigInfoHandleCache.getInstance().setHandle(null);
        }
    }
    
    /**
     * This method is re-entered after each log upload finishes, and it checks the log before the
     * screenshot. Trace with both files valid: uploadLog runs, its callback clears needUploadLog
     * and calls back in, then uploadScreenshot runs, and UploadScreenshotCallback delivers the
     * result. With only a log, the second pass reaches the final branch instead.
     */
    private void handleFeedback(FeedbackListenerImpl feedbackListenerImpl)
    {
        // 判断是否需要上传日志文件
        if (feedbackListenerImpl.needUploadLog)
        {
            uploadLog(feedbackListenerImpl);
        }
        // 判断是否需要上报屏幕截图
        else if (feedbackListenerImpl.needUploadPic)
        {
            uploadScreenshot(feedbackListenerImpl);
        }
        // 日志文件和屏幕截图都不需要上传，直接回调
        else
        {
            // Posting to the main looper makes the caller's handle run on the UI thread whatever
            // thread reached this point.
            new Handler(Looper.getMainLooper()).post(new FeedbackCallbackRunnable(feedbackListenerImpl));
        }
    }
    
    protected void uploadScreenshot(FeedbackListenerImpl feedbackListener)
    {
        FeedbackResult feedbackResult = feedbackListener.feedbackResult;
        FeedbackInfo feedbackInfo = feedbackListener.feedbackInfo;
        Callback<FeedbackResult> callback = feedbackListener.callback;
        // Only the file name, the feedback ID and the PICTURE type go into the query; the full
        // local path is given to FileUtil as the source file.
        String uploadUrl = RestUtil.getUrl("rest/app/1.0/feedback/feedbackPictureUpload?",
            SystemWrapper.createUploadPack(new File(feedbackInfo.getScreenshotFileUrl()).getName(),
                feedbackListener.feedbackId, FeedbackType.PICTURE));
        // The screenshot is the last step: UploadScreenshotCallback delivers the result itself and
        // does not return to handleFeedback.
        FileUtil.upLoadFile(uploadUrl, feedbackInfo.getScreenshotFileUrl(), 30000,
            new UploadScreenshotCallback(feedbackResult, callback));
    }
    
    protected void uploadLog(final FeedbackListenerImpl feedbackListener)
    {
        final FeedbackResult feedbackResult = feedbackListener.feedbackResult;
        FeedbackInfo feedbackInfo = feedbackListener.feedbackInfo;
        String url = feedbackInfo.getLogFileUrl();
        // The URL carries the log file's name, the feedback ID and the LOG type; both outcomes
        // re-enter handleFeedback through the methods below.
        String uploadUrl = RestUtil.getUrl("feedbackLogUpload?",
            SystemWrapper.createUploadPack(new File(url).getName(), feedbackListener.feedbackId, FeedbackType.LOG));
        FileUtil.upLoadFile(uploadUrl, url, 30000, new Callback<String>()
        {
            @Override
            public void handle(final String value)
            {
                callbackUploadLogSuccess(value, feedbackResult, feedbackListener);
            }
            
            @Override
            public void exception(final ActionException e)
            {
                callbackUploadLogFail(e, feedbackResult, feedbackListener);
            }
        });
    }
    
    protected void callbackUploadLogSuccess(String errCode, FeedbackResult feedbackResult,
        FeedbackListenerImpl feedbackListener)
    {
        // The upload callback's value is treated as an error code: "0", in any letter case, means
        // success, and any other value is stored as the failure reason.
        if ("0".equalsIgnoreCase(errCode))
        {
            feedbackResult.setLogSuccess(true);
        }
        else
        {
            feedbackResult.setLogFailedReason(errCode);
        }
        Logger.info(LOG_TAG, "FileUtil.upLoadFile value: " + feedbackResult);
        // The flag must be cleared before re-entering handleFeedback, or the log branch would be
        // chosen again and the log uploaded repeatedly.
        feedbackListener.needUploadLog = false;
        handleFeedback(feedbackListener);
    }
    
    protected void callbackUploadLogFail(ActionException e, FeedbackResult feedbackResult,
        FeedbackListenerImpl feedbackListener)
    {
        // 记录上传失败的错误码
        feedbackResult.setLogFailedReason(e.getErrorCode());
        Logger.info(LOG_TAG, "FileUtil.upLoadFile exception: " + feedbackResult);
        // A failed log upload does not abort the chain; the screenshot is still tried and a result
        // is still delivered.
        feedbackListener.needUploadLog = false;
        handleFeedback(feedbackListener);
    }
    
    /**
     * 保存反馈信息，获取反馈ID
     */
    protected void getFeedbackId(String familyId, FeedbackInfo info, Callback<String> callback)
    {
      
        // The saved feedback record's ID comes back through the GET_FEEDBACK_ID branch of
        // processResult as a plain string.
        JSONObject dataPack = SystemWrapper.createFeedbackIdPack(familyId,info);
        sendRequest(new Request<>(this, GET_FEEDBACK_ID, Request.Method.GET, "rest/saveFeedbackInfo?", dataPack,callback));
    }
    
    /**
     * Final step of the screenshot upload: whether the upload succeeds or fails, it reports to the
     * caller through handle, never exception, and does so on the main thread.
     */
    public static class UploadScreenshotCallback implements Callback<String>
    {
        private FeedbackResult result;
        
        private Callback<FeedbackResult> callback;
        
        public UploadScreenshotCallback(FeedbackResult result, Callback<FeedbackResult> callback)
        {
            this.result = result;
            this.callback = callback;
        }
        
        @Override
        public void handle(String value)
        {
            // As with the log upload, "0" in any letter case is success, and any other value is
            // kept as the screenshot failure reason.
            if ("0".equalsIgnoreCase(value))
            {
                result.setScreenshotSuccess(true);
            }
            else
            {
                // 返回值即错误码
                result.setScreenshotFailedReason(value);
            }
            // 在主线程回调结果
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.handle(result);
                }
            });
        }
        
        @Override
        public void exception(ActionException e)
        {
            // 记录上传失败的错误码
            result.setScreenshotFailedReason(e.getErrorCode());
            // Even on an upload exception, the caller receives the FeedbackResult, with the error
            // code recorded, not an ActionException.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.handle(result);
                }
            });
        }
    };
    
    /**
     * 反馈监听实现对象,上传日志&上传屏幕截图的判断
     */
    public static final class FeedbackListenerImpl
    {
        /**
         * 反馈ID
         */
        private String feedbackId;
        
        /**
         * 反馈数据
         */
        private FeedbackInfo feedbackInfo;
        
        /**
         * 反馈结果
         */
        private FeedbackResult feedbackResult;
        
        /**
         * 反馈响应监听器
         */
        protected Callback<FeedbackResult> callback;
        
        /**
         * 是否需要上传日志文件
         */
        private boolean needUploadLog;
        
        /**
         * 是否需要上传屏幕截图文件
         */
        private boolean needUploadPic;
        
        /**
         * The constructor sets each upload flag only for a path that names an existing file no
         * larger than 5242880 bytes (5 × 1024 × 1024). An empty path sets neither a flag nor a
         * reason, a missing file records -5, and an oversized file records 144. For example, a
         * 6,000,000-byte log gets 144, while a file of exactly 5242880 bytes still uploads because
         * the comparison is strict.
         */
        public FeedbackListenerImpl(final String feedbackId, final FeedbackInfo feedbackInfo,
            final FeedbackResult feedbackResult, final Callback<FeedbackResult> callback)
        {
            super();
            this.feedbackId = feedbackId;
            this.feedbackInfo = feedbackInfo;
            this.feedbackResult = feedbackResult;
            this.callback = callback;
            String url = feedbackInfo.getLogFileUrl();
            Logger.info(LOG_TAG, "logFileUrl: " + url);
            if (!StringUtils.isEmpty(url))
            {
                File file = new File(url);
                if (!file.exists())
                {
                    this.feedbackResult.setLogFailedReason("-5");
                }
                else if (5242880L < file.length())
                {
                    // 上传的日志文件大小不能大于5M，否则返回144错误码
                    this.feedbackResult.setLogFailedReason("144");
                }
                else
                {
                    needUploadLog = true;
                }
            }
            
            // The screenshot path is checked with the same rules, and its results are recorded in
            // the separate screenshot fields.
            url = feedbackInfo.getScreenshotFileUrl();
            if (!StringUtils.isEmpty(url))
            {
                File file = new File(url);
                if (!file.exists())
                {
                    this.feedbackResult.setScreenshotFailedReason("-5");
                }
                else if (5242880L < file.length())
                {
                    // 上传的屏幕截图文件大小不能大于5M，否则返回144错误码
                    this.feedbackResult.setScreenshotFailedReason("144");
                }
                else
                {
                    needUploadPic = true;
                }
            }
            Logger.info(LOG_TAG, "feedbackResult: " + this.feedbackResult);
        }
        
        public final FeedbackInfo getFeedbackInfo()
        {
            return feedbackInfo;
        }
        
        public final String getFeedbackId()
        {
            return feedbackId;
        }
        
        public final Callback<FeedbackResult> getCallback()
        {
            return callback;
        }
        
        public final FeedbackResult getFeedbackResult()
        {
            return feedbackResult;
        }
        
        /**
         * The value reflects the current stage: it becomes false once the log upload has completed
         * or failed.
         */
        public final boolean isNeedUploadLog()
        {
            return needUploadLog;
        }
        
        public final boolean isNeedUploadPic()
        {
            return needUploadPic;
        }
    }
    
    /**
     * 反馈结果回调线程
     */
    private static final class FeedbackCallbackRunnable implements Runnable
    {
        
        /**
         * This runnable delivers the result only when no screenshot upload ends the chain.
         */
        private FeedbackListenerImpl listener;
        
        public FeedbackCallbackRunnable(FeedbackListenerImpl listener)
        {
            this.listener = listener;
        }
        
        @Override
        public final void run()
        {
            listener.callback.handle(listener.feedbackResult);
        }
    }
    
    @Override
    public void getUserFeedbacks(GetFeedbackParam request, Callback<GetUserFeedbacksResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The query type is the one field required here; the rest of the request is packed as
        // given.
        if (request == null || request.getQueryType() == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject dataPack = SystemWrapper.createQueryFeedbacksPack(request);
        sendRequest(new Request<>(this, USER_FEEDBACK_LIST, Request.Method.GET, "rest/app/1.0/feedback/feedback-list", dataPack, callback));
    }
    
    @Override
    public void evaluate(EvaluateParam request, Callback<EvaluateResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // An evaluation without an evaluate type is rejected with -5 before any request is made.
        if (request == null || request.getEvaluateType() == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject dataPack = SystemWrapper.createFeedbackEvaluatePack(request);
        sendRequest(new Request<>(this, USER_FEEDBACK_EVALUATE, Request.Method.POST, "rest/app/1.0/feedback/action/evaluate", dataPack, callback));
    }
    
    @Override
    public void getFeedbackDetail(GetFeedbackDetailParam request, Callback<UserFeedback> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // A detail lookup needs a non-empty feedback ID.
        if (request == null || StringUtils.isEmpty(request.getFeedbackId()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject dataPack = SystemWrapper.createGetFeedbackDetailPack(request);
        sendRequest(new Request<>(this, GET_FEEDBACK_DETAIL, Request.Method.GET, "rest/app/1.0/feedback/feedback-detail", dataPack, callback));
    }
    
    @Override
    public void getGateWayOfflineNotifications(String familyId, Callback<OfflineNotification> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(familyId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null)
        {
            callback.exception(new ActionException("-10"));
            return;
        }
        FamilyBean familyBean = loginBean.getFamilyBean(familyId);
        
        // Besides an unknown family, a FamilyBean with an empty id is also rejected with 016.
        if (familyBean == null || StringUtils.isEmpty(familyBean.getFamilyId()))
        {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        
        // The packet starts from the common basic head and adds only the resolved familyId.
        JSONObject packet = CommonWrapper.getBasicHead();
        try
        {
            packet.put("familyId", familyBean.getFamilyId());
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "", e);
        }
        sendRequest(new Request<>(this, OFFLINE_NOTIFICATION_GET, Request.Method.GET, "rest/app/1.0/systemMsgNotify", packet, callback));
    }
    
    @Override
    public void setGateWayOfflineNotification(String familyId, OfflineNotificationOption options,
        Callback<SetGateWayOfflineNotificationResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // A null notification set is rejected, but an empty set is allowed and sends an empty
        // string.
        if (StringUtils.isEmpty(familyId) || options == null || options.getNotificationSet() == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null)
        {
            callback.exception(new ActionException("-10"));
            return;
        }
        FamilyBean familyBean = loginBean.getFamilyBean(familyId);
        
        if (familyBean == null || StringUtils.isEmpty(familyBean.getFamilyId()))
        {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        
        JSONObject packet = CommonWrapper.getBasicHead();
        try
        {
            packet.put("familyId", familyBean.getFamilyId());
            StringBuilder builder = new StringBuilder();
            Set<NotificationType> set = options.getNotificationSet();
            // The type names are joined with commas in the set's iteration order; for example
            // {APP, EMAIL} gives "APP,EMAIL,", which is trimmed below.
            if (set != null && !set.isEmpty())
            {
                for (NotificationType type : set)
                {
                    builder.append(type.name());
                    builder.append(",");
                }
            }
            // Dropping the last character removes the trailing comma, so "APP,SMS," becomes
            // "APP,SMS", and an empty builder becomes "".
            String message = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
            packet.put("ontDisconnetMsg", message);
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "", e);
        }
        sendRequest(new Request<>(this, OFFLINE_NOTIFICATION_SET, Request.Method.POST, "rest/app/1.0/systemMsgNotify", packet, callback));
    }
}
