/*
 * Builds packets for the gateway's two LAN endpoints. Kernel plug-in packets come from createCmd,
 * which holds CmdType and SequenceId, and are wrapped by createKernelPacket. That method
 * Base64-encodes the command's JSON text under Parameter, below the head from jsonHeadExKernel.
 * Gateway packets come from createOntPacket, which puts the command fields and the head fields
 * side by side in one object. kernel2OntJson turns the first form into the second in place. Every
 * packet draws two sequence ids in separate calls: one for SequenceId and one for ID.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关近场报文组装
 * <p>
 * Packets sent straight to the gateway on the LAN. The kernel plug-in (port 27998) takes
 * {RpcMethod, Plugin_Name, Version, ID, Parameter}, the command being the Base64 text of its JSON
 * under "Parameter". The gateway itself (port 17998) takes the command flat:
 * {RPCMethod, Plugin_Name, Version, ID, CmdType, SequenceId, ...}.
 */
public final class OntWrapper {
    private static final String TAG = OntWrapper.class.getName();

    private static final String BIND_SEARCH = "BIND_SEARCH";

    private static final String CHECK_PASSWD_PARAM = "CHECK_PASSWD_PARAM";

    private static final String MODIFY_PASSWD = "MODIFY_PASSWD";

    private static final String ONT_PLUGIN_NAME = "plugin_manage_huawei_ont";

    private static final String KERNEL_PLUGIN_NAME = "com.huawei.smarthome.kernel";

    /**
     * The method key differs in case between the forms. The gateway form uses RPCMethod with Post1
     * and ONT_PLUGIN_NAME; the kernel form uses RpcMethod with RPC_METHOD_KERNEL and
     * KERNEL_PLUGIN_NAME.
     */
    private static final String RPC_METHOD = "Post1";

    private static final String RPC_METHOD_KERNEL = "SetPlug-inParameterValues";

    private static final String VERSION = "1.0";

    private OntWrapper() {

    }

    /**
     * Head of a packet for the kernel plug-in: plug-in name, version and packet ID. The caller adds
     * RpcMethod and Parameter.
     *
     * @return JSONObject
     */
    public static JSONObject jsonHeadExKernel() {
        // Version and ID are shared by both forms, so kernel2OntJson keeps them when converting.
        JSONObject json = new JSONObject();
        try {
            json.put("Plugin_Name", KERNEL_PLUGIN_NAME);
            json.put("Version", VERSION);
            json.put("ID", SecurityUtils.getSequenceId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 绑定搜索报文, in the kernel plug-in form; {@link #kernel2OntJson(JSONObject)} turns it into
     * the gateway form.
     *
     * @return JSONObject
     */
    public static JSONObject getBindSearchPacket() {
        // The bind search carries no fields beyond CmdType and SequenceId.
        return createKernelPacket(createCmd(BIND_SEARCH));
    }

    /**
     * Turns a kernel plug-in packet into the gateway form, in place: the command in "Parameter" is
     * decoded into the packet, and the RPC method and plug-in name become the gateway's.
     *
     * @param json packet to change
     */
    public static void kernel2OntJson(JSONObject json) {
        // A null packet is ignored, and nothing is returned because the packet is changed in
        // place.
        if (json == null) {
            return;
        }
        try {
            // When no Parameter text is found, nothing is merged, but Parameter and RpcMethod are
            // still removed and the gateway RPC fields are still set.
            String parameter = JsonUtil.getParameter(json, "Parameter");
            if (!StringUtils.isEmpty(parameter)) {
                // If the decoded text is not a JSON object, the exception is caught below before
                // anything is removed, so the packet keeps its kernel form.
                JSONObject cmd = new JSONObject(Base64Util.decodeToString(parameter));
                Iterator<String> keys = cmd.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Command keys are copied onto the packet itself. CmdType and SequenceId end
                    // up beside Plugin_Name, Version and ID, the layout createOntPacket builds. A
                    // command key equal to a head key would replace the head's value.
                    json.put(key, cmd.get(key));
                }
            }
            json.remove("Parameter");
            json.remove("RpcMethod");
            json.put("RPCMethod", RPC_METHOD);
            json.put("Plugin_Name", ONT_PLUGIN_NAME);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * 密码校验报文 for the gateway (port 17998).
     *
     * @param account gateway admin account
     * @param password gateway admin password
     * @return JSONObject
     */
    public static JSONObject checkPasswdParamPacket(String account, String password) {
        // The result is flat: {CmdType, SequenceId, RPCMethod, Plugin_Name, Version, ID, UserName,
        // Password}.
        JSONObject json = createOntPacket(CHECK_PASSWD_PARAM);
        try {
            json.put("UserName", account);
            json.put("Password", password);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 密码校验报文 for the gateway (port 17998) with the local token worked out from the admin
     * password and the challenge code of the bind search.
     *
     * @param localToken local token
     * @return JSONObject
     */
    public static JSONObject checkPasswdParamPacket(String localToken) {
        // This form carries Token in place of UserName and Password.
        JSONObject json = createOntPacket(CHECK_PASSWD_PARAM);
        try {
            json.put("Token", localToken);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 密码校验报文 for a gateway of the mobile-operator kind (port 17998); it answers with the raw
     * JSON {Status, ResultData}.
     *
     * @param account gateway admin account
     * @param password gateway admin password
     * @return JSONObject
     */
    public static JSONObject checkPasswdMoblePacket(String account, String password) {
        // This packet is the account/password packet with only IsMobileOnt added.
        JSONObject json = checkPasswdParamPacket(account, password);
        try {
            json.put("IsMobileOnt", "1");
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 密码校验报文 for the kernel plug-in (port 27998).
     *
     * @param account gateway admin account
     * @param password gateway admin password
     * @return JSONObject
     */
    public static JSONObject checkPasswdParamPacketKernel(String account, String password) {
        // The fields match checkPasswdParamPacket, but they travel Base64-encoded under Parameter
        // rather than flat.
        JSONObject cmd = createCmd(CHECK_PASSWD_PARAM);
        try {
            cmd.put("UserName", account);
            cmd.put("Password", password);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return createKernelPacket(cmd);
    }

    /**
     * 修改网关管理密码报文 for the kernel plug-in (port 27998).
     *
     * @param oldPassword current admin password
     * @param newPassword new admin password
     * @return JSONObject
     */
    public static JSONObject modifyPwdPacketKernel(String oldPassword, String newPassword) {
        JSONObject cmd = createCmd(MODIFY_PASSWD);
        try {
            cmd.put("OldPassword", oldPassword);
            cmd.put("NewPassword", newPassword);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        // Both passwords end up only in the encoded Parameter text.
        return createKernelPacket(cmd);
    }

    private static JSONObject createCmd(String cmdType) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("CmdType", cmdType);
            cmd.put("SequenceId", SecurityUtils.getSequenceId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return cmd;
    }

    private static JSONObject createKernelPacket(JSONObject cmd) {
        JSONObject json = jsonHeadExKernel();
        try {
            json.put("RpcMethod", RPC_METHOD_KERNEL);
            // The command is serialized at this point, so changes made to cmd afterwards do not
            // reach the packet.
            json.put("Parameter", Base64Util.encode(cmd.toString()));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    private static JSONObject createOntPacket(String cmdType) {
        // The head fields are added to the command object itself, not to a separate wrapper.
        JSONObject json = createCmd(cmdType);
        try {
            json.put("RPCMethod", RPC_METHOD);
            json.put("Plugin_Name", ONT_PLUGIN_NAME);
            json.put("Version", VERSION);
            json.put("ID", SecurityUtils.getSequenceId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }
}
