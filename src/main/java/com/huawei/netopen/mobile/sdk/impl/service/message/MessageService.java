/*
 * Connects the SDK's message features to an Android bound service and to REST calls.
 * registerMessageHandle binds a service by intent. onServiceConnected then gives the binder the
 * auth data and registers taskCallback, whose notifyMessage passes each pushed JSON string through
 * callbackHandleMessage and parerMessage to the stored MessageHandle. The query, send and option
 * methods each check SDK init, login and arguments, build a packet with MessageWrapper, and call
 * sendRequest with a service number. processResult maps that same number (4001 to 4006) back to
 * the code that builds the typed result. The bound flag, taskBinder and mHandle are shared between
 * the connection callbacks and unregisterMessageHandle.
 */
package com.huawei.netopen.mobile.sdk.impl.service.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.XCRestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.message.IMessageService;
import com.huawei.netopen.mobile.sdk.service.message.ITaskBinder;
import com.huawei.netopen.mobile.sdk.service.message.ITaskCallback;
import com.huawei.netopen.mobile.sdk.service.message.MessageHandle;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageQueryParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.message.pojo.OmuserResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendOmuserMsgResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UploadSuccessData;
import com.huawei.netopen.mobile.sdk.wrapper.MessageWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service of receiving and processing messages
 * 
 */
public class MessageService extends BaseService implements IMessageService {

    private static final String logTag = MessageService.class.getName();

    /*
     * Binder of the bound message task service.
     */
    private ITaskBinder taskBinder;

    /**
     * Handle given to registerMessageHandle; unregisterMessageHandle clears it, and while it is
     * null, parsed pushed messages are dropped.
     */
    protected MessageHandle mHandle;

    /**
     * The same instance is passed to bindService and unbindService, so it must stay this one
     * object for unbinding to match the binding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceDisconnected(final ComponentName className) {
            Logger.error(logTag, "onServiceDisconnected");
            // Clearing the flag first means a later unregisterMessageHandle skips unbindService
            // for a connection that is already gone.
            MessageService.this.bound = false;
            try {
                // taskBinder may already be null if unregisterMessageHandle ran before the
                // disconnect.
                if (MessageService.this.taskBinder != null) {
                    MessageService.this.taskBinder
                            .unRegisterCallback(MessageService.this.taskCallback);
                    MessageService.this.taskBinder = null;
                }
            } catch (RemoteException e) {
                Logger.error(logTag, "RemoteException", e);
            }

        }

        @Override
        public final void onServiceConnected(final ComponentName className, final IBinder service) {
            Logger.error(logTag, "onServiceConnected");
            // Converts the raw IBinder to the AIDL interface; every binder call below depends on
            // this assignment.
            MessageService.this.taskBinder = ITaskBinder.Stub.asInterface(service);
            String token = BaseSharedPreferences.getString("token");
            String clientId = BaseSharedPreferences.getString("clientId");
            try {
                // Account fields stay empty strings when no LoginBean is cached, so initAuth is
                // still called without a logged-in user.
                String accountId = "";
                String userAccount = "";
                LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
                if (loginBean != null ) {
                    accountId = loginBean.getAccountID();
                    userAccount = loginBean.getAccount();
                }
                MessageService.this.taskBinder
                        .initAuth(RestUtil.getWebSocketPath(), accountId, token, clientId);
                // In hosting mode a second auth set, read from the xc_ preference keys, is passed
                // as well; it uses the account name (userAccount), not accountId.
                if (HwNetopenMobileSDK.isHostingMode()) {
                    token = BaseSharedPreferences.getString("xc_token");
                    clientId = BaseSharedPreferences.getString("xc_clientId");
                    MessageService.this.taskBinder.initXCAuth(XCRestUtil.getXcWebSocketPath(), userAccount, token, clientId);
                }

                // Registration comes after auth setup; a RemoteException from an earlier call
                // jumps to the catch and skips it, so no messages would be delivered.
                MessageService.this.taskBinder
                        .registerCallback(MessageService.this.taskCallback);
            } catch (RemoteException e) {
                Logger.error(logTag, "RemoteException", e);
            }
        }
    };

    /**
     * Receives each pushed message string from the bound service and hands it to
     * callbackHandleMessage.
     */
    private ITaskCallback taskCallback = new ITaskCallback.Stub() {

        @Override
        public final void notifyMessage(String arg0) throws RemoteException {
            Logger.error(logTag, "arg0 = " + arg0);
            callbackHandleMessage(arg0);
        }

    };

    /**
     * True after bindService reported success, until a disconnect or unregisterMessageHandle; it
     * decides whether unbindService is called.
     */
    private boolean bound = false;

    @Override
    public void processResult(Request request, JSONObject data, Callback callback) {
        // Each number matches the one its request was created with: 4001 gives Boolean TRUE, 4002
        // a message list, 4003 a set-option result, 4004 option info, 4005 and 4006 a
        // SendMessageResult. Any other number gets no callback.
        switch (request.getServiceNumber()) {
            case 4001:
                callback.handle(Boolean.TRUE);
                break;

            case 4002:
                callbackQueryMessage(data, callback);
                break;
            case 4003:
                callbackSetMessageSendOption(callback);
                break;
            case 4004:
                callbackQueryMessageSendOption(data, callback);
                break;
            case 4005:
                handlerSendMessageSuccess(data,callback);
                break;
            case 4006:
                handlerSendUploadSuccessMessage(data,callback);
                break;
            default:
                break;
        }

    }

    /**
     * Only familyMsgID is read, so msgId keeps its default; optLong turns a missing field into 0.
     */
    private void handlerSendUploadSuccessMessage(JSONObject data, Callback callback) {
        SendMessageResult messageResult =new SendMessageResult();
        messageResult.setSuccess(true);
        messageResult.setMessageSn(data.optLong("familyMsgID"));
        callback.handle(messageResult);

    }

    /**
     * Same as the upload result, but msgID is copied too; each missing field becomes 0 through
     * optLong.
     */
    private void handlerSendMessageSuccess(JSONObject data, Callback callback) {
        SendMessageResult messageResult =new SendMessageResult();
        messageResult.setSuccess(true);
        messageResult.setMessageSn(data.optLong("familyMsgID"));
        messageResult.setMsgId(data.optLong("msgID"));
        callback.handle(messageResult);

    }

    @Override
    public void registerMessageHandle(final MessageHandle mHandle) {
        // Without a Context nothing is bound and mHandle keeps its old value; the error is only
        // logged and the caller is not told.
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        if (ctx == null) {
            Logger.error(logTag, "android content is null", new ActionException("-9"));
            return;
        }
        // Limiting the intent to the app's own package makes bindService look for the message
        // service only inside this app.
        Intent it = new Intent("com.huawei.netopen.mobilesdk.message");         
        it.setPackage(ctx.getPackageName());
        // bindService returns at once; onServiceConnected runs later, so callers cannot rely on
        // taskBinder being set when this method returns.
        bound = ctx.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
        // The handle is stored even when bindService returned false; messages can still only
        // arrive once onServiceConnected registers taskCallback.
        this.mHandle = mHandle;
    }

    @Override
    public void unregisterMessageHandle(
            final Callback<UnregisterMessageResult> callback) {
        // A missing Context below only logs and returns, so in that case the callback is never
        // invoked.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        if (ctx == null) {
            Logger.error(logTag, "android content is null", new ActionException("-9"));
            return;
        }
        if (bound) {
            // unbindService does not trigger onServiceDisconnected, so the fields are reset here
            // directly instead.
            ctx.unbindService(this.serviceConnection);
            bound = false;
        }
        mHandle = null;
        taskBinder = null;
        // Once past the checks, success is reported whether or not a binding existed.
        UnregisterMessageResult unregisterMessageResult = new UnregisterMessageResult();
        unregisterMessageResult.setSuccess(true);
        callback.handle(unregisterMessageResult);
    }

    /**
     * A parse failure is logged and the message dropped; with no handle, the message is parsed and
     * then dropped.
     */
    protected void callbackHandleMessage(String arg0) {
        try {
            MessageData msg = parerMessage(arg0);
            if (this.mHandle != null) {
                this.mHandle.handleMessage(msg);
            }
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
    }

    /**
     * 解析MessageData
     * 
     * @param arg0 arg0
     * @return MessageData
     * @throws JSONException if the message is not valid JSON
     */
    protected static MessageData parerMessage(String arg0) throws JSONException {
        MessageData msg = new MessageData();
        JSONObject json = new JSONObject(arg0);
        // Fields live under the parameter object, and its msgContent value is itself JSON text
        // that must be parsed a second time.
        JSONObject jobParam = JsonUtil.getJobParam(json, "parameter");
        String msgContentStr = JsonUtil.getParameter(jobParam, "msgContent");

        // Malformed msgContent text throws JSONException out to the caller, who drops the message.
        JSONObject msgContent = new JSONObject(msgContentStr);
        // 增加对paramDic为空的判断
        String paramStr = JsonUtil.getParameter(msgContent, "params");
        JSONObject params = new JSONObject();
        // When params is empty or the literal text null, the empty object created above is kept,
        // so paramDic ends up as an empty map.
        if (paramStr.equals("null") || StringUtils.isEmpty(paramStr)) {
        	Logger.error(logTag, "message :" + paramStr);
        	Logger.error(logTag, "message :" + arg0);
        } else {
            params = new JSONObject(paramStr);
        }
        // 消息类型默认为 EVENT
        MessageType tmpType = MessageType.createMessageType(JsonUtil.getParameter(jobParam, "msgType"));
        // EVENT is used whenever createMessageType returns null for the msgType text.
        msg.setMessageType(null == tmpType ? MessageType.EVENT : tmpType);
        msg.setMessageName(JsonUtil.getParameter(jobParam, ""));
        msg.setMessageContent(JsonUtil.getParameter(msgContent, "content"));
        // The data map gets every key of the parameter object, with each value taken through
        // JsonUtil.getParameter.
        Iterator<String> jobIterator = jobParam.keys();
        Map<String, Object> map = new HashMap<String, Object>();
        while (jobIterator.hasNext()) {
            String key = jobIterator.next();
            map.put(key, JsonUtil.getParameter(jobParam, key));
        }
        msg.setData(map);
        // 区分通知消息和业务消息
        if (arg0.contains("accountMsgId")) {
            msg.setSn(JsonUtil.getParameter(jobParam, "accountMsgId"));
            msg.setCategoryType("SERVICE_MESSAGE");
            msg.setCategoryNameID("SERVICE_MESSAGE");
            msg.setCategoryName("SERVICE_MESSAGE");
        } else {
            msg.setSn(JsonUtil.getParameter(jobParam, "familyMsgId"));
            msg.setCategoryType(JsonUtil.getParameter(jobParam, "categoryType"));
            msg.setCategoryNameID(JsonUtil.getParameter(jobParam, "categoryNameID"));
            msg.setCategoryName(JsonUtil.getParameter(jobParam, "categoryName"));
        }
        msg.setMsgSrcType(JsonUtil.getParameter(jobParam, "msgSrcType"));
        msg.setMsgSrc(JsonUtil.getParameter(jobParam, "msgSrc"));
        msg.setMsgSrcName(JsonUtil.getParameter(jobParam, "msgSrcName"));
        msg.setMsgTime(JsonUtil.getParameter(jobParam, "msgTime"));
        // 返回 缩略图，和原始图片 的 url列表 begin
        String xmlimageorvideo = JsonUtil.getParameter(msgContent, "content");
        List<String> thumbnailList = extractBetween(xmlimageorvideo, "thumb-url=", "/>");
        List<String> oriPicList = extractBetween(xmlimageorvideo, "src=", "thumb-url=");
        msg.setThumbImageArray(thumbnailList);
        msg.setImageOrVideoArray(oriPicList);
        // 返回 缩略图，和原始图片 的 url列表 end
        msg.setMsgEvent(JsonUtil.getParameter(msgContent, "msgEvent"));
        msg.setTitle(JsonUtil.getParameter(msgContent, "title"));
        msg.setSymbolicName(JsonUtil.getParameter(msgContent, "symbolicName"));
        msg.setAppName(JsonUtil.getParameter(msgContent, "appName"));
        msg.setDetailView(JsonUtil.getParameter(msgContent, "detailView"));

        // paramDic and msgContentDic are filled the same way as data; msgContentDic therefore also
        // holds the params entry as text when present.
        Iterator<String> paramsIterator = params.keys();
        map = new HashMap<String, Object>();
        while (paramsIterator.hasNext()) {
            String key = paramsIterator.next();
            map.put(key, JsonUtil.getParameter(params, key));
        }
        msg.setParamDic(map);
        Iterator<String> msgContentIterator = msgContent.keys();
        map = new HashMap<String, Object>();
        while (msgContentIterator.hasNext()) {
            String key = msgContentIterator.next();
            map.put(key, JsonUtil.getParameter(msgContent, key));
        }
        msg.setMsgContentDic(map);
        return msg;
    }

    /**
     * description: 抽取URL 两个子字符串的方法
     * @param content 被抽取的字符串
     * @param startString 开始字符串
     * @param endString  结束字符串
     * @return  子字符串集合List<String>
     */
    private static List<String> extractBetween(String content,String startString,String endString){
        List<String> list = new ArrayList<String>();
        if(content.contains(startString)){
            // Each pass takes the first start marker left in the text; the loop ends when no start
            // marker remains.
            while (content.indexOf(startString, 0) >= 0) {
                int beginIndex = content.indexOf(startString, 0) + startString.length();
                int endIndex = content.indexOf(endString, beginIndex);
                // A start marker with no end marker after it stops the scan; items found earlier
                // are kept.
                if (endIndex < 0) {
                    break;
                }
                String url = content.substring(beginIndex, endIndex);
                // Backslashes and double quotes are removed from each item. For src="a.jpg"
                // thumb-url="t.jpg"/> the src scan yields a.jpg with the following space kept, and
                // the thumb-url scan yields t.jpg.
                url = url.replaceAll("\\\\", "");  // 去除链接中的反斜杠
                url = url.replaceAll("\"","");
                list.add(url);
                // The remaining text starts at the end marker, so the next search begins after the
                // item just taken.
                content = content.substring(endIndex);
            }
        }
        return list;

    }


    @Override
    public void queryMessage(final MessageQueryParam param,
            final Callback<List<MessageData>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // Without a cached LoginBean no family id can be found, so -10 is reported.
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        String familyId = loginBean.getFamilyId(); // 当前路由器家庭id
        queryMsg(familyId, param, callback);
    }

    @Override
    public void queryMessage(String deviceSn, final MessageQueryParam param,
            final Callback<List<MessageData>> callback) {
        String deviceId = deviceSn; // 通过deviceSn 的 用户绑定的家庭id
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        // Unlike the overload above, the family comes from the login's lookup for this device
        // rather than the current family.
        String familyId = loginBean.getFamilyIdByDeviceId(deviceId); // 不同的设备拿不同的家庭ID
        queryMsg(familyId, param, callback);
    }

    /**
     * queryMessage logic.
     * 
     * @param familyId 家庭id
     * @param param 入参
     * @param callback 回调
     */
    protected void queryMsg(String familyId, MessageQueryParam param,
            Callback<List<MessageData>> callback) {
        // Checked again because this protected method can be called without going through
        // queryMessage.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // Only direction is required (else -5); a missing message type falls back to EVENT.
        if (param != null && param.getDirection() != null) {
            MessageType mt = param.getMessageType();
            mt  = null == mt ? MessageType.EVENT : mt;
            long currentSn = param.getCurrentSn();
            long rowCount = param.getMaxCount();
            // 每次最多查询100条
            rowCount = 100L >= rowCount ? rowCount : 100L;

            JSONObject msgData = MessageWrapper.createQueryMsgPacket(mt,
                    currentSn, rowCount, param.getDirection(), familyId);
            // Service number 4002 sends the response through processResult to
            // callbackQueryMessage.
            sendRequest(new Request<List<MessageData>>(this,
                    4002, Request.Method.GET,
                    "rest/queryNewFamilyNews?", msgData, callback));
        } else {
            callback.exception(new ActionException("-5"));
        }
       
    }  
    
    
    /**
     * This variant needs no login or family id, and of param it reads only the message type;
     * paging fields are not sent.
     */
    @Override
    public void queryMessage(final MessageQueryParam param,
            final List<String> deviceNameList,
            final Callback<List<MessageData>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // Both param and the name list must be present, else -5; an empty list is not rejected
        // here.
        if (param == null || deviceNameList == null) {
            callback.exception(new ActionException("-5"));
            return;
        }

        MessageType mt = param.getMessageType();
        mt = null == mt ? MessageType.EVENT : mt;
        JSONObject msgData = MessageWrapper.createQueryMsgPacket(mt,
                deviceNameList);
        sendRequest(new Request<List<MessageData>>(this, 4002,
                Request.Method.GET, "rest/queryNewFamilyNews?", msgData, callback));
    }

    /**
     * Answered as 4001, which yields only Boolean TRUE; the message text is not checked before
     * sending.
     */
    @Deprecated
    @Override
    public void sendMessage(final String message, final Callback<Boolean> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        JSONObject msgContent = MessageWrapper.createSendMsgPacket(message);
        sendRequest(new Request<Boolean>(this,
                4001, Request.Method.GET,
                "rest/notifyMsgToFamily?", msgContent, callback));
    }

    @Override
    public void sendMessage(SendMessageData message, Callback<SendMessageResult> callback) {

        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // Null or empty content is rejected with -5; the 4005 reply gives both familyMsgID and
        // msgID.
        if (message == null || StringUtils.isEmpty(message.getContent())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject msgContent = MessageWrapper.createSendMsgPacket(message.getContent());
        sendRequest(new Request<SendMessageResult>(this,
                4005, Request.Method.GET,
                "rest/notifyMsgToFamily?", msgContent, callback));
    }

    @Override
    public void sendUploadSuccessMessage(UploadSuccessData message,
            Callback<SendMessageResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (message == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The 4006 reply sets only messageSn from familyMsgID.
        JSONObject msgContent = MessageWrapper.createFileUploadMsgPacket(message);
        sendRequest(new Request<SendMessageResult>(this,
                4006, Request.Method.GET,
                "rest/uploadFileToFamily?", msgContent, callback));
    }    

    @Override
    public void sendOmuserMessage(SendMessageData message, Callback<SendOmuserMsgResult> callback) {
    }

    @Override
    public void queryOmuserList(String account, Callback<List<OmuserResult>> callback) {
    }

    /**
     * queryMessage bean to callback.
     * 
     * @param data 入参
     * @param callback 回调
     */
    protected void callbackQueryMessage(JSONObject data,
            final Callback<List<MessageData>> callback) {
        List<MessageData> msgList = getMsgList(data);
        callback.handle(msgList);
    }

    /**
     * Returns an empty list when MsgList is missing or empty; an item that fails to parse is
     * logged and skipped. For example, three items with the second malformed give a list of two.
     */
    protected List<MessageData> getMsgList(JSONObject data) {
        List<MessageData> list = new ArrayList<MessageData>();
        JSONArray jsonArray;
        jsonArray = JsonUtil.getArrayParameter(data, "MsgList");
        if (jsonArray == null || jsonArray.length() <= 0)
            return list;

        int jsonArraySize = jsonArray.length();

        for (int i = 0; i < jsonArraySize; i++) {
            try {
                // Each element is turned back into text because parerMessage parses from a string.
                list.add(parerMessage(jsonArray.get(i).toString()));
            } catch (JSONException e) {
                Logger.error(logTag, "Error to parse response.", e);
            }
        }
        return list;
    }

    /**
     * callbackSetMessageSendOption
     * @param callback .
     */
    private void callbackSetMessageSendOption(Callback<SetMessageSendOptionResult> callback) {
        // No response fields are read; reaching 4003 is treated as success.
        SetMessageSendOptionResult result = new SetMessageSendOptionResult();
        result.setSuccess(true);
        callback.handle(result);
    }

    private void callbackQueryMessageSendOption(JSONObject data,
            Callback<MessageSendOptionInfo> callback) {
        // If a JSONException occurs mid-loop, setMessageSendOptionList is never called, yet info
        // is still passed to the callback.
        MessageSendOptionInfo info = new MessageSendOptionInfo();
        List<MessageSendOption> messageSendOptionList = null;
        try {
            messageSendOptionList = new ArrayList<MessageSendOption>();
            JSONArray eventList = JsonUtil.getArrayParameter(data, "eventList");
            for (int i = 0; i < eventList.length(); i++) {
                MessageSendOption messageSendOption = new MessageSendOption();
                JSONObject eventItem = eventList.getJSONObject(i);
                String name = eventItem.optString("name");
                String opt = eventItem.optString("switch");
                JSONArray typeArray = JsonUtil.getArrayParameter(eventItem, "type");
                // A Set merges repeated type strings into one entry.
                Set<MessageSendOptionTypeEnum> typeset = new HashSet<MessageSendOptionTypeEnum>();

                for (int j = 0; j < typeArray.length(); j++) {
                    String type = typeArray.optString(j);
                    typeset.add(MessageSendOptionTypeEnum.createMessageType(type));
                }
                messageSendOption.setName(name);
                // Only OPEN, in any letter case, turns the switch on; any other or missing value
                // means off.
                messageSendOption.setSwitch("OPEN".equalsIgnoreCase(opt) ? true : false);
                messageSendOption.setTypeSet(typeset);
                messageSendOptionList.add(messageSendOption);
            }
            info.setMessageSendOptionList(messageSendOptionList);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        callback.handle(info);
    }

    /**
     * setMessageSendOption
     * API 接口 -- 设备消息通道配置上报
     * @param deviceId 参数
     * @param param 参数
     * @param callback 回调函数
     */
    @Override
    public void setMessageSendOption(String deviceId, SetMessageSendOptionParam param,
            Callback<SetMessageSendOptionResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }       
        // deviceId and param's device serial must be non-empty and the option list present;
        // otherwise -5.
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(param.getDeviceSn())
                || param.getMessageSendOptionList() == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject queryContent = MessageWrapper.createConfigMsgReport(deviceId, param);
        // deviceId goes to the Request as an extra argument here and in queryMessageSendOption;
        // the 4003 reply only produces a success result.
        sendRequest(new Request<SetMessageSendOptionResult>(this, 4003,
                Request.Method.GET, "rest/deviceChannel", queryContent, callback, deviceId));
    }

    /**
     * queryMessageSendOption
     * @param deviceId .
     * @param deviceSn .
     * @param callback .
     */
    @Override
    public void queryMessageSendOption(String deviceId, String deviceSn,
            Callback<MessageSendOptionInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        // Both identifiers must be non-empty, else -5; the 4004 reply turns each eventList item
        // into a MessageSendOption.
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(deviceSn)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject queryContent = MessageWrapper.createQueryMsgReport(deviceId, deviceSn);
        sendRequest(new Request<MessageSendOptionInfo>(this, 4004,
                Request.Method.GET, "rest/deviceChannel", queryContent, callback, deviceId));
        
    }
}
