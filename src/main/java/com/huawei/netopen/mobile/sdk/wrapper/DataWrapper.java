/*
 * Builds the plug-in data-storage packets. getReqPack starts a fields object with symbolicName and
 * deviceId, and the caller adds the operation's own fields to it. getOperateData then copies every
 * field into a dataManager command with a fresh SequenceId and packs it for the kernel plug-in on
 * the gateway named by deviceId. No state is kept between calls.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.entity.DataOperateType;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件数据存储报文组装
 * <p>
 * A plug-in page's key/value data is kept on the gateway by the plug-in com.huawei.smarthome.kernel,
 * reached through rest/deviceChannel. The command {CmdType: dataManager.putData | removeData |
 * clearData | listData, SequenceId, symbolicName, deviceId, key, ...} is the Base64 text of its
 * JSON under "Parameter"; listData answers with "dataList", the stored entries as JSON text.
 */
public final class DataWrapper {
    private static final String TAG = DataWrapper.class.getName();

    private static final String PLUGIN_NAME = "com.huawei.smarthome.kernel";

    private static final String RPC_METHOD = "SetPlug-inParameterValues";

    private DataWrapper() {
    }

    /**
     * Fields every data operation starts from: the plug-in that owns the data and the gateway.
     *
     * @param symbolicName symbolic name of the plug-in
     * @param deviceId gateway MAC
     * @return JSONObject
     */
    public static JSONObject getReqPack(String symbolicName, String deviceId) {
        // Failures in put are only logged, so a partly filled object can still be returned.
        JSONObject json = new JSONObject();
        try {
            json.put("symbolicName", symbolicName);
            json.put("deviceId", deviceId);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * Data operation packet for the gateway named by fields' "deviceId"; every field is sent in the
     * command.
     *
     * @param type operation
     * @param fields symbolicName, deviceId and the operation's own fields (key, value)
     * @return JSONObject
     */
    public static JSONObject getOperateData(DataOperateType type, JSONObject fields) {
        JSONObject cmd = new JSONObject();
        try {
            // The CmdType is derived from the enum constant's name. For example, a constant named
            // PUT gives "dataManager.putData". Locale.ENGLISH keeps the lowercasing the same
            // whatever locale the device uses.
            cmd.put("CmdType", "dataManager." + type.name().toLowerCase(Locale.ENGLISH) + "Data");
            cmd.put("SequenceId", SecurityUtils.getSequenceId());
            // All fields are copied after CmdType and SequenceId are set, so a field with either
            // of those names replaces the value put above.
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                cmd.put(key, fields.get(key));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        // deviceId is read back from the fields to build the head, so it must be among them;
        // getReqPack puts it there.
        return CommonWrapper.getPack(CommonWrapper.getExTransAppHead(fields.optString("deviceId"), PLUGIN_NAME,
                RPC_METHOD), cmd);
    }
}
