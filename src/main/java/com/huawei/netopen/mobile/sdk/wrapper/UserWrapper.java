/*
 * Builds the JSON request bodies for account, family, gateway-binding, verification-code and
 * plug-in requests. Most builders start from creatBasicData, the head that CommonWrapper supplies,
 * and add their own fields. The system-setting requests instead fill an inner object with a
 * setType and pass it to createSystemParaPacket, which embeds it as text in a head. A few builders
 * (reset account, check code) start from an empty object, and the plug-in upgrade ones start from
 * CommonWrapper.getExJsonHead. Every builder catches JSONException and logs it, so callers always
 * get an object back, holding whatever fields were put before the failure.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import android.graphics.Bitmap;

import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CheckVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SendType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForTransferAdminParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块报文组装
 *
 */
public final class UserWrapper {
    private static final String TAG = UserWrapper.class.getName();

    /**
     * Every member is a static builder, and the private constructor keeps the class from being
     * instantiated.
     */
    private UserWrapper() {
    }

    /**
     * The stored token and clientId.
     *
     * @return JSONObject
     */
    public static JSONObject creatBasicData() {
        return CommonWrapper.getBasicHead();
    }

    /**
     * The stored xc_token and xc_clientId, under the plain keys.
     *
     * @return JSONObject
     */
    public static JSONObject creatXcBasicData() {
        return CommonWrapper.getBasicXcHead();
    }

    /**
     * 注册 / 找回密码
     */
    public static JSONObject createResetAccountPacket(String account, String password, String repeatPassword,
            String securityCode, String sessionId, String typeValue) {
        // Starts from an empty object, so unlike the head-based builders this packet carries no
        // token or clientId. createRegisterAndBindGatewayPacket builds on this same layout.
        JSONObject json = new JSONObject();
        try {
            json.put("acct_type", typeValue);
            json.put("account", account);
            json.put("password", password);
            json.put("repassword", repeatPassword);
            json.put("securityCode", securityCode);
            json.put("sessionID", sessionId);
        } catch (JSONException e) {
            // The exception is logged and swallowed: fields put before the failing one stay, the
            // rest are absent, and the partial object is still returned.
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 绑定手机/邮箱; without a security code it sets the user account name instead.
     */
    public static JSONObject createBindUserInfoPacket(String typeValue, String account, String securityCode,
            String sessionId) {
        JSONObject systemPara = new JSONObject();
        try {
            // A null securityCode picks the account-name request and also drops sessionId. For
            // example, ("t", "a", null, "s") gives setType SET_USER_ACCOUNT with only bindType t
            // and bindingParam a.
            systemPara.put("setType", securityCode == null ? "SET_USER_ACCOUNT" : "BIND_USER_INFO");
            systemPara.put("bindType", typeValue);
            systemPara.put("bindingParam", account);
            if (securityCode != null) {
                systemPara.put("securityCode", securityCode);
                systemPara.put("sessionID", sessionId);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return createSystemParaPacket(systemPara);
    }

    /**
     * 绑定网关
     */
    public static JSONObject createBindOntPacket(String mac, String gatewayNickname, String tempMac) {
        // Adds the gateway fields on top of the logged-in head. createRegisterAndBindGatewayPacket
        // repeats these three keys on a packet without that head.
        JSONObject json = creatBasicData();
        try {
            json.put("MAC", mac);
            json.put("familyName", gatewayNickname);
            json.put("tempMAC", tempMac);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 解绑网关(删除家庭)
     */
    public static JSONObject createDelFamilyPacket(String mac) {
        JSONObject json = creatBasicData();
        try {
            json.put("MAC", mac);
            // The familyID is not passed in but looked up from the same mac through
            // CommonWrapper.getFamilyId, so it is whatever that lookup returns for this mac.
            json.put("familyID", CommonWrapper.getFamilyId(mac));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 查询家庭信息; an empty list means all families of the user.
     */
    public static JSONObject createGetFamilyInfoPacket(JSONArray familyIdList) {
        JSONObject systemPara = new JSONObject();
        try {
            systemPara.put("setType", "GET_FAMILY_INFO");
            // Put as a real array inside systemPara; it becomes text only when
            // createSystemParaPacket turns the whole inner object into a string.
            systemPara.put("familyIDList", familyIdList);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return createSystemParaPacket(systemPara);
    }

    /**
     * 查询家庭成员; an empty list means all members.
     */
    public static JSONObject createGetFamilyAccountInfoPacket(String familyId, JSONArray accountList) {
        JSONObject json = creatBasicData();
        try {
            json.put("familyID", familyId);
            // Unlike in systemPara, the list is sent as the text of the array: an array of a and b
            // gives the string value ["a","b"], not an array. A null list throws
            // NullPointerException, which the JSONException catch does not take.
            json.put("accountList", accountList.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 修改密码; logged in it carries the token, else the account and its type.
     */
    public static JSONObject createChangePwdPacket(String oldPassword, String newPassword, String account,
            String accountType, boolean isLogined) {
        // When logged in, the head identifies the user, so account and accountType are ignored.
        // Otherwise no head is added, and the user is named by username and acct_type.
        JSONObject json = isLogined ? creatBasicData() : new JSONObject();
        try {
            if (!isLogined) {
                json.put("acct_type", accountType);
                json.put("username", account);
            }
            json.put("oldpassword", oldPassword);
            // Both new-password keys carry the same newPassword value, so the two always match.
            json.put("newpasswordkey", newPassword);
            json.put("renewPasswordkey", newPassword);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 设置头像
     */
    public static JSONObject createSetUserPhotoPacket(Bitmap bitmap) {
        JSONObject systemPara = new JSONObject();
        try {
            systemPara.put("setType", "SET_USER_PHOTO");
            // The image is turned into text by BitmapUtil.bitmapToString so that it can sit in a
            // JSON string value.
            systemPara.put("photo", BitmapUtil.bitmapToString(bitmap));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return createSystemParaPacket(systemPara);
    }

    /**
     * 获取头像
     */
    public static JSONObject createGetUserPhotoPacket() {
        // Requests that need only a setType share createSetType for the inner object.
        return createSystemParaPacket(createSetType("GET_USER_PHOTO"));
    }

    /**
     * 设置昵称
     */
    public static JSONObject createSetUserInfoPacket(String nickname) {
        JSONObject systemPara = new JSONObject();
        try {
            systemPara.put("setType", "SET_USER_INFO");
            systemPara.put("name", nickname);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return createSystemParaPacket(systemPara);
    }

    /**
     * 获取用户信息
     */
    public static JSONObject createGetUserInfoPacket() {
        return createSystemParaPacket(createSetType("GET_USER_INFO"));
    }

    /**
     * 获取用户绑定的手机/邮箱
     */
    public static JSONObject createGetBindUserInfoPacket() {
        return createSystemParaPacket(createSetType("GET_BIND_USER_INFO"));
    }

    /**
     * 获取验证码
     */
    public static JSONObject createVerifyCodePacket(VerifyCodeType verifyCodeType) {
        // Base of the createVerifyCodePacket overloads: the head plus the code type's value. The
        // other overloads call this one or each other and add keys, so all of them share this head
        // and type.
        JSONObject json = creatBasicData();
        try {
            json.put("type", verifyCodeType.getValue());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    public static JSONObject createVerifyCodePacket(VerifyCodeType verifyCodeType, String account) {
        // Chains to the one-argument form, then adds the account.
        JSONObject json = createVerifyCodePacket(verifyCodeType);
        try {
            json.put("account", account);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    public static JSONObject createVerifyCodePacket(VerifyCodeType verifyCodeType, SendType sendType,
            String account) {
        // Chains to the account form, so the packet holds type, account and sendType.
        JSONObject json = createVerifyCodePacket(verifyCodeType, account);
        try {
            json.put("sendType", sendType.getValue());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    public static JSONObject createVerifyCodePacket(VerifyCodeType verifyCodeType,
            VerifyCodeForTransferAdminParam param) {
        JSONObject json = createVerifyCodePacket(verifyCodeType);
        // A null param still yields a valid head-and-type packet, just without the transfer
        // fields.
        if (param == null) {
            return json;
        }
        try {
            json.put("account", param.getAccount());
            json.put("newAccount", param.getNewAccount());
            json.put("receivePhone", param.getReceivePhone());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 替换网关
     */
    public static JSONObject createReplaceOntPacket(String familyId, String familyName, String oldMac, String newMac,
            String adminAccount) {
        // All five values are taken as given; nothing is looked up, unlike the familyID in
        // createDelFamilyPacket.
        JSONObject json = creatBasicData();
        try {
            json.put("familyID", familyId);
            json.put("familyName", familyName);
            json.put("oldMAC", oldMac);
            json.put("newMAC", newMac);
            json.put("adminAccount", adminAccount);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 转移管理员
     */
    public static JSONObject createTransferAdminRightsPacket(TransferAdminRightsParam param) {
        JSONObject json = creatBasicData();
        // As in the transfer verify-code builder, a null param returns the bare head instead of
        // failing.
        if (param == null) {
            return json;
        }
        try {
            json.put("sessionID", param.getSessionId());
            // The verify code goes under the key securityCode, the same key the other builders use
            // for it.
            json.put("securityCode", param.getVerifyCode());
            json.put("accountID", param.getAccountId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 分享网关(管理员添加成员)
     */
    public static JSONObject createAddFamilyUsersPacket(String familyId, String accountTypeValue,
            JSONArray accountList, String sendTypeValue) {
        JSONObject json = creatBasicData();
        try {
            json.put("familyID", familyId);
            json.put("accountType", accountTypeValue);
            // accountList is sent as array text, as in createGetFamilyAccountInfoPacket;
            // accountTypeValue and sendTypeValue are passed through as given.
            json.put("accountList", accountList.toString());
            json.put("sendType", sendTypeValue);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 加入家庭: the user adds himself, proven by the gateway login that gave tempMac.
     */
    public static JSONObject createAddFamilyUsersPacket(String familyId, String accountTypeValue,
            JSONArray accountList, String sendTypeValue, String tempMac) {
        // The packet is the same as the four-argument form, plus tempMAC.
        JSONObject json = createAddFamilyUsersPacket(familyId, accountTypeValue, accountList, sendTypeValue);
        try {
            json.put("tempMAC", tempMac);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 删除家庭成员 (account ids)
     */
    public static JSONObject createDelFamilyUsersPacket(String familyId, JSONArray accountIdList) {
        JSONObject json = creatBasicData();
        try {
            json.put("familyID", familyId);
            // Here the array holds account ids, sent as text under accountList like the
            // member-query list.
            json.put("accountList", accountIdList.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 退出家庭
     */
    public static JSONObject createQuitFamilyPacket(String familyId) {
        JSONObject json = creatBasicData();
        try {
            json.put("familyID", familyId);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 修改成员备注
     */
    public static JSONObject createSetUserCommentPacket(String accountId, String comment) {
        JSONObject json = creatBasicData();
        try {
            json.put("accountID", accountId);
            // The comment text goes under the key nikeName, spelled as here.
            json.put("nikeName", comment);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 批量获取头像 (account ids)
     */
    public static JSONObject createGetHeadPortraitsListPacket(List<String> accountIdList) {
        JSONObject json = creatBasicData();
        try {
            // The list is wrapped in a JSONArray and sent as its text. A list of id1 and id2 gives
            // the string ["id1","id2"], and an empty list gives [].
            json.put("accountList", new JSONArray(accountIdList).toString());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 注册并绑定网关
     */
    public static JSONObject createRegisterAndBindGatewayPacket(RegisterParam registerParam,
            BindGatewayParam bindGatewayParam, String tempMac) {
        // Reuses the reset-account layout, passing the password as both password and repassword
        // and sending a null account type as an empty acct_type. This packet, too, has no head.
        JSONObject json = createResetAccountPacket(registerParam.getAccount(), registerParam.getPassword(),
                registerParam.getPassword(), registerParam.getSecurityCode(), registerParam.getSessionId(),
                registerParam.getAccountType() == null ? "" : registerParam.getAccountType().getValue());
        try {
            // These are the same three gateway keys createBindOntPacket uses, with MAC and
            // nickname read from bindGatewayParam.
            json.put("MAC", bindGatewayParam.getDeviceMac());
            json.put("familyName", bindGatewayParam.getGatewayNickName());
            json.put("tempMAC", tempMac);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 校验验证码
     */
    public static JSONObject createCheckVerifyCodePacket(CheckVerifyCodeParam param) {
        JSONObject json = new JSONObject();
        try {
            // A null code type is sent as an empty type rather than left out; the packet has no
            // head.
            json.put("type", param.getSecurityCodeType() == null ? "" : param.getSecurityCodeType().getValue());
            json.put("account", param.getAccount());
            json.put("securityCode", param.getSecurityCode());
            json.put("sessionID", param.getSessionId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 校验密码
     */
    public static JSONObject createVerifyPwdPacket(VerifyPasswordParam param) {
        JSONObject json = creatBasicData();
        try {
            json.put("account", param.getRegisterAccount());
            json.put("password", param.getPassword());
            // Unlike the code type in createCheckVerifyCodePacket, getBindType() is not
            // null-checked, so a null bind type throws NullPointerException past the JSONException
            // catch.
            json.put("bindType", param.getBindType().getValue());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 查询短信通知开关
     */
    public static JSONObject createGetSmsUserNoticePacket() {
        // The query needs nothing beyond the head.
        return creatBasicData();
    }

    /**
     * 设置短信通知开关
     */
    public static JSONObject createSetSmsUserNoticePacket(boolean smsUserNotice) {
        JSONObject json = creatBasicData();
        try {
            // The flag goes out as the text ENABLE or DISABLE under the key smsNotifyFalg, spelled
            // as here.
            json.put("smsNotifyFalg", smsUserNotice ? "ENABLE" : "DISABLE");
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 网关插件是否需要升级 / 升级网关插件
     */
    public static JSONObject createIsOntPluginNeedUpgradPacket(String deviceId) {
        // Uses CommonWrapper's head for the given device id instead of creatBasicData. The same
        // packet serves both the upgrade check and the upgrade.
        return CommonWrapper.getExJsonHead(deviceId);
    }

    /**
     * 查询手机插件列表
     */
    public static JSONObject createQueryPluginPacket() {
        JSONObject json = creatBasicData();
        try {
            // The family is CommonWrapper's current one, not a parameter, so the result depends on
            // which family is current when this runs.
            json.put("familyID", CommonWrapper.getCurrentFamilyId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * 查询网关插件升级进度
     */
    public static JSONObject createQueryPrePluginUpgradeStatePacket(String deviceId, JSONArray pluginList) {
        JSONObject json = CommonWrapper.getExJsonHead(deviceId);
        try {
            // A null pluginList is sent as the text [], so the key is always present.
            json.put("pluginList", pluginList == null ? "[]" : pluginList.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * Shared by the requests whose inner object is only a setType; for example, GET_USER_INFO
     * gives {"setType":"GET_USER_INFO"}.
     */
    private static JSONObject createSetType(String setType) {
        JSONObject systemPara = new JSONObject();
        try {
            systemPara.put("setType", setType);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return systemPara;
    }

    /**
     * rest/systemSettingAPP packet: the head plus the request as JSON text under "systemPara".
     */
    private static JSONObject createSystemParaPacket(JSONObject systemPara) {
        JSONObject json = creatBasicData();
        try {
            // The inner object is sent as a string, not nested: {"setType":"GET_USER_PHOTO"}
            // becomes the text value of systemPara next to the head fields. Inner arrays such as
            // familyIDList therefore end up inside that text.
            json.put("systemPara", systemPara.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }
}
