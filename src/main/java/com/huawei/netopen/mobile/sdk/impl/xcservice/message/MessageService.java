/*
 * Implements the message service's sub-user query and hosted chat sending as direct REST calls.
 * Each call carries `token` and `clientId` headers read from shared preferences. It also rewrites
 * account IDs inside queried and pushed messages into readable user accounts, using the member
 * list cached in `MobileSDKInitalCache`. A query whose cache is empty fetches the list from the
 * gateway and stores it for later calls. Unregistering the message handle clears that cache, so
 * the next query fetches it again.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.message;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.CrashHandler;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.HwNetopenMobileSDKImpl;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.network.http.request.XCHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.OmuserResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendOmuserMsgResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.wrapper.MessageWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends com.huawei.netopen.mobile.sdk.impl.service.message.MessageService
{
    /**
     * 查询子用户列表
     */
    @Override
    public void queryOmuserList(String mac, Callback<List<OmuserResult>> callback)
    {
        // Both public calls first check that SDK initialisation has run; otherwise they fail at
        // once through the callback with code "-9" and send nothing.
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        
        JSONObject parameter = new JSONObject();
        
        // If putting `mac` fails, the error is only printed and the request still goes out with an
        // empty parameter object.
        try
        {
            parameter.put("mac",
                mac);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        sendHttpRequest("rest/app/consumer/v1/omuser-list?", HttpMethod.GET, parameter, new Response.Listener<JSONObject>()
        {
            
            @Override
            public void onSuccess(JSONObject response)
            {
                // The result starts empty, so a missing or empty `userList` still yields an empty
                // list rather than an error.
                List<OmuserResult> listResult = new ArrayList<>();
                JSONArray jsonArray = JsonUtil.getArrayParameter(response, "userList");
                if(null != jsonArray && jsonArray.length()>0)
                {
                    int length = jsonArray.length();
                    for(int index = 0 ; index < length ; index++)
                    {
                        JSONObject jsonTmp;
                        // An entry that cannot be read as an object is logged and skipped, so the
                        // returned list can be shorter than the array.
                        try
                        {
                            jsonTmp = jsonArray.getJSONObject(index);
                            
                            OmuserResult result = new OmuserResult();
                            String account = JsonUtil.getParameter(jsonTmp, "account");
                            String phoneNumber = JsonUtil.getParameter(jsonTmp, "phoneNumber");
                            String nickName = JsonUtil.getParameter(jsonTmp, "nickName");
                            result.setAccount(account);
                            result.setPhoneNumber(phoneNumber);
                            result.setNickName(nickName);
                            
                            listResult.add(result);
                            
                        }
                        catch (JSONException e)
                        {
                            Logger.error(CrashHandler.TAG, "Error to parse response.", e);
                        }
                    }
                }
         
                callback.handle(listResult);
                
            }
            
            @Override
            public void onError(ActionException e)
            {
                callback.exception(e);
            }
        });
        
    }
    
    @Override
    public void sendOmuserMessage(SendMessageData data, Callback<SendOmuserMsgResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The request body is built entirely by `MessageWrapper` from the caller's data.
        JSONObject parameters = MessageWrapper.createSendChatPacket(data);
        
        sendHttpRequest("rest/app/msgpush/v1/hosting-chat-info", HttpMethod.POST, parameters, new Response.Listener<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                if (null != response)
                {
                    SendOmuserMsgResult result = new SendOmuserMsgResult();
                    String messageId = JsonUtil.getParameter(response, "msgId");
                    String messageSn = JsonUtil.getParameter(response, "sn");
                    String messageTime = JsonUtil.getParameter(response, "msgTime");
                    // The `sn` and `msgId` fields are parsed to integers only when present and
                    // non-empty; otherwise the result keeps its defaults. `msgTime` is passed
                    // through as a string.
                    if (!StringUtils.isEmpty(messageSn))
                    {
                        result.setMessageSn(Integer.parseInt(messageSn));
                    }
                    
                    if (!StringUtils.isEmpty(messageId))
                    {
                        result.setMsgId(Integer.parseInt(messageId));
                    }
                    result.setMsgTime(messageTime);
                    result.setSuccess(true);
                    callback.handle(result);
                    
                }
            }
            
            @Override
            public void onError(ActionException e)
            {
                callback.exception(e);
            }
        });
        
    }
    
    @Override
    protected void callbackQueryMessage(JSONObject response,Callback<List<MessageData>> callback)
    {
        // In `IBRIDGE` deploy mode the parsed messages are delivered unchanged. Otherwise account
        // IDs are replaced first, using the cached member list or, when the cache is empty, a
        // freshly fetched one.
        final List<MessageData> msgList = getMsgList(response);

        if (HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.IBRIDGE)
        {
            callback.handle(msgList);
            return;
        }
        
        List<MemberInfo> memberList = MobileSDKInitalCache.getInstance().getMemberList();
        if (memberList != null && !memberList.isEmpty())
        {
            replaceAccountsInMessages(msgList, memberList);
            callback.handle(msgList);
        }
        else
        {
            final IUserService userService = HwNetopenMobileSDK.getService(IUserService.class);
            String mac = BaseSharedPreferences.getString("mac");
            userService.getUserInfoListByGateway(mac, new Callback<List<MemberInfo>>()
            {
                @Override
                public void handle(List<MemberInfo> memberInfoList)
                {
                    // The fetched list is cached so that later queries and pushed messages can
                    // reuse it without another request.
                    MobileSDKInitalCache.getInstance().setMemberList(memberInfoList);
                    replaceAccountsInMessages(msgList, memberInfoList);
                    callback.handle(msgList);
                }
                
                @Override
                public void exception(ActionException known)
                {
                    // A failed member fetch is not reported; the caller still gets the messages,
                    // only without account replacement.
                    callback.handle(msgList);
                }
            });
        }
    }
    
    @Override
    protected void callbackHandleMessage(String msg)
    {
        MessageData messageDate;
        try
        {
            // Pushed messages use the cached member list only and never trigger a fetch, so IDs
            // stay unreplaced until a query has filled the cache.
            messageDate = parerMessage(msg);
            List<MemberInfo> memberList = MobileSDKInitalCache.getInstance().getMemberList();
            if (memberList != null && !memberList.isEmpty())
            {
                replaceAccountsInMessage(messageDate, memberList);
            }
            
            if (mHandle != null)
            {
                mHandle.handleMessage(messageDate);
            }
            
        }
        catch (JSONException e)
        {
            // A push that fails to parse is logged and dropped, and no handler is called.
            Logger.error(CrashHandler.TAG, "JSONException", e);
        }
    }
    
    @Override
    public void unregisterMessageHandle(Callback<UnregisterMessageResult> callback)
    {
        // Clearing the cache before the base unregister forces the next query to fetch members
        // again.
        MobileSDKInitalCache.getInstance().setMemberList(null);
        super.unregisterMessageHandle(callback);
    }
    
    private static void replaceAccountsInMessages(List<MessageData> messages, List<MemberInfo> memberList)
    {
        for (MessageData message : messages)
        {
            replaceAccountsInMessage(message, memberList);
        }
    }
    
    /**
     * Each member's account ID is replaced everywhere it appears in both the content and the
     * source name, for example "u123 shared a file" with member u123/Tom becomes "Tom shared a
     * file". Members are applied in list order, so an earlier replacement can feed a later one.
     */
    private static void replaceAccountsInMessage(MessageData message, List<MemberInfo> memberList)
    {
        for (MemberInfo member : memberList)
        {
            if (message.getMessageContent().contains(member.getAccountId()))
            {
                message.setMessageContent(message.getMessageContent().replace(member.getAccountId(),
                    member.getUserAccount()));
            }

            if (message.getMsgSrcName().contains(member.getAccountId()))
            {
                message.setMsgSrcName(message.getMsgSrcName().replace(member.getAccountId(), member.getUserAccount()));
            }

        }
        
    }
    
    /**
     * Builds a JSON request with the given path, method, parameters and listener, attaches the
     * stored token and client ID headers, logs the path and parameters, and queues the request on
     * the shared OkHttp queue. The call returns at once, and the outcome arrives only through the
     * listener.
     */
    private static void sendHttpRequest(String httpPath, HttpMethod httpMethod, JSONObject params,
        Response.Listener<JSONObject> responseListener)
    {
        HttpJsonRequest.HttpJsonRequestBuilder httpRequestBuilder = new HttpJsonRequest.HttpJsonRequestBuilder();
        httpRequestBuilder.setHttpPath(httpPath);
        httpRequestBuilder.setMethod(httpMethod);
        httpRequestBuilder.setParameters(params);
        httpRequestBuilder.setResponseListener(responseListener);
        
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", BaseSharedPreferences.getString("xc_token"));
        headers.put("clientId", BaseSharedPreferences.getString("xc_clientId"));

        httpRequestBuilder.setHeader(headers);
        
        Logger.info(CrashHandler.TAG, "request path: " + httpPath);
        Logger.info(CrashHandler.TAG, "request parameters: " + params);
        
        XCHttpJsonRequest request = new XCHttpJsonRequest(httpRequestBuilder);
        OkHttpQueue.getQueue().add(request);
    }
}
