/*
 * Builds the message-module packets in three shapes. The cloud query, send and upload packets
 * start from CommonWrapper.getBasicHead and add flat fields; the family comes from an argument or
 * from CommonWrapper.getCurrentFamilyId. The two send-option packets instead put a CmdType command
 * under a kernel plug-in head through CommonWrapper.getPack, for the gateway named by deviceId.
 * The chat packet is a bare object with no head. Each method returns a fresh object and keeps no
 * state.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UploadSuccessData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息模块报文组装
 *
 */
public final class MessageWrapper {
    private static final String TAG = MessageWrapper.class.getName();

    /**
     * CmdType values of the send-option commands passed through to the gateway.
     */
    public static final String SET_MESSAGE_SEND_OPTION = "messageService.setMessageSendOption";

    public static final String QUERY_MESSAGE_SEND_OPTION = "messageService.queryMessageSendOption";

    private MessageWrapper() {
    }

    /**
     * 查询家庭消息: at most rows messages from sn on, in the given direction.
     */
    public static JSONObject createQueryMsgPacket(MessageType messageType, long sn, long rows, String direction,
            String familyId) {
        // Failures are only logged here and below, and the body built so far is returned.
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            json.put("familyID", familyId);
            json.put("msgType", messageType.getValue());
            // sn and rows are sent as JSON numbers; direction is passed through as given.
            json.put("sn", sn);
            json.put("rows", rows);
            json.put("direction", direction);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 按设备名查询当前家庭的消息
     */
    public static JSONObject createQueryMsgPacket(MessageType messageType, List<String> deviceNameList) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            // The family is read from the current session at call time, not passed in.
            json.put("familyID", CommonWrapper.getCurrentFamilyId());
            json.put("msgType", messageType.getValue());
            // The device names are sent as JSON text inside a string field, not as a nested array.
            json.put("deviceNameList", new JSONArray(deviceNameList).toString());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 向当前家庭发送消息
     */
    public static JSONObject createSendMsgPacket(String content) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            json.put("familyID", CommonWrapper.getCurrentFamilyId());
            // A null content leaves msgContent out, because put removes the mapping for a null
            // value.
            json.put("msgContent", content);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 文件上传成功通知
     */
    public static JSONObject createFileUploadMsgPacket(UploadSuccessData data) {
        JSONObject json = CommonWrapper.getBasicHead();
        try {
            json.put("familyID", CommonWrapper.getCurrentFamilyId());
            json.put("fileName", data.getFileName());
            json.put("filePath", data.getFilePath());
            // A null storage type is sent as an empty string; otherwise the enum constant's name
            // is sent.
            json.put("storageType", data.getStorageType() == null ? "" : data.getStorageType().name());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 设备消息通道配置上报 (passed through to the gateway)
     */
    public static JSONObject createConfigMsgReport(String deviceId, SetMessageSendOptionParam param) {
        JSONObject command = new JSONObject();
        try {
            command.put("CmdType", SET_MESSAGE_SEND_OPTION);
            command.put("SequenceId", SecurityUtils.getSequenceId());
            command.put("deviceSn", param.getDeviceSn());
            JSONArray eventList = new JSONArray();
            // The option list must not be null. Each option becomes {name, switch, type}, where
            // switch is OPEN or CLOSE and type is the array of the option's type values.
            for (MessageSendOption option : param.getMessageSendOptionList()) {
                JSONObject event = new JSONObject();
                event.put("name", option.getName());
                event.put("switch", option.isSwitch() ? "OPEN" : "CLOSE");
                JSONArray types = new JSONArray();
                // A null type set is sent as an empty type array, so the key is always present.
                if (option.getTypeSet() != null) {
                    for (MessageSendOptionTypeEnum type : option.getTypeSet()) {
                        types.put(type.getValue());
                    }
                }
                event.put("type", types);
                eventList.put(event);
            }
            command.put("eventList", eventList);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        // The head pairs the kernel plug-in with SetPlug-inParameterValues, the same pairing
        // DataWrapper uses.
        return CommonWrapper.getPack(CommonWrapper.getExTransAppHead(deviceId, "com.huawei.smarthome.kernel",
                "SetPlug-inParameterValues"), command);
    }

    /**
     * 设备消息通道配置查询 (passed through to the gateway)
     */
    public static JSONObject createQueryMsgReport(String deviceId, String deviceSn) {
        JSONObject command = new JSONObject();
        try {
            command.put("CmdType", QUERY_MESSAGE_SEND_OPTION);
            command.put("SequenceId", SecurityUtils.getSequenceId());
            command.put("deviceSn", deviceSn);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        // Only deviceSn is sent, so the answer covers every option of that device.
        return CommonWrapper.getPack(CommonWrapper.getExTransAppHead(deviceId, "com.huawei.smarthome.kernel",
                "SetPlug-inParameterValues"), command);
    }

    /**
     * 托管聊天消息 (XC)
     */
    public static JSONObject createSendChatPacket(SendMessageData data) {
        // Unlike the other packets here, this one has no basic head and no familyID.
        JSONObject json = new JSONObject();
        try {
            // A null account type is sent as an empty string, and null params are sent as an empty
            // object. Both keys are always present.
            json.put("destAccountType", data.getDestAccountType() == null ? "" : data.getDestAccountType().getValue());
            json.put("msgDest", data.getMsgDest());
            json.put("msgSrc", data.getMsgSrc());
            json.put("content", data.getContent());
            json.put("params", data.getParams() == null ? new JSONObject() : data.getParams());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }
}
