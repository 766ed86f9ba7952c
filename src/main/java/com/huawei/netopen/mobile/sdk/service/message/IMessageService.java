/*
 * Declares the SDK's message operations: querying messages, sending plain, Omuser and
 * upload-success messages, listing Omuser entries, reading and setting send options, and
 * registering or unregistering a handler for incoming messages. Each method returns void. Every
 * method except registerMessageHandle delivers its outcome through the Callback it is given;
 * registerMessageHandle takes the handler itself and has no callback.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageQueryParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.OmuserResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendOmuserMsgResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UploadSuccessData;

import java.util.List;

public interface IMessageService {
    
    /**
     * The three queryMessage overloads all take the query parameters and a callback for a list of
     * MessageData; they differ only by an extra account string or a list of filter strings.
     */
    void queryMessage(final MessageQueryParam queryParam, Callback<List<MessageData>> callback);
    void queryMessage(final String account,final MessageQueryParam queryParam, Callback<List<MessageData>> callback);
    void queryMessage(final MessageQueryParam queryParam, List<String> filter,Callback<List<MessageData>> callback);
    
    /**
     * This deprecated form takes bare text and reports a Boolean; the overload below takes a
     * SendMessageData and reports a SendMessageResult.
     */
    @Deprecated
	void sendMessage(final String content, Callback<Boolean> callback);
	void sendMessage(final SendMessageData sendData, Callback<SendMessageResult> callback);
    
    void sendOmuserMessage(final SendMessageData sendData, Callback<SendOmuserMsgResult> callback);
    
    void queryOmuserList(final String content,Callback<List<OmuserResult>> callback);
    void queryMessageSendOption(final String account, final String msgSrc,Callback<MessageSendOptionInfo> callback);
    void setMessageSendOption(final String account, final SetMessageSendOptionParam param,Callback<SetMessageSendOptionResult> callback);
    
    void sendUploadSuccessMessage(final UploadSuccessData uploadData,Callback<SendMessageResult> callback);
    
    void registerMessageHandle(final MessageHandle messageHandle);
    
    /**
     * Unregistering takes no handle argument, so it applies to whatever handle was registered, and
     * it reports an UnregisterMessageResult.
     */
    void unregisterMessageHandle(Callback<UnregisterMessageResult> callback);

}
