/*
 * Builds the JSON bodies for SDK initialisation, token, login, login-check and logout requests,
 * filling them from arguments and from values stored in BaseSharedPreferences. Two stored
 * credential pairs are in play: token/clientId and xc_token/xc_clientId. createLogoutPacket picks
 * between them from the SDK deploy mode, and createCheckLoginedPacket from its caller's flag.
 * Every builder logs a JSONException and returns the object filled so far.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 *
 */
public final class LoginWrapper {
	private static final String LOG_TAG = LoginWrapper.class.getName();
	
    /**
    * 1003 SDK初始化
    */
    public static final int SDK_INIT = 1003;

    /**
     * 1005 是否登录
     */
    public static final int HWAUTH_IS_LOGINED = 1005;


    /**
     * 1007 HwAuth用户登录
     */
    public static final int HWAUTH_LOGIN = 1007;

    /**
     * 1006 退出登录
     */
    public static final int SDK_LOGOUT = 1006;
    
    /**
     * 1008 获取云平台信息
     */
    public static final int GET_CLOUD_INFO = 1008;
    
	private LoginWrapper() {}
	
	/**
	 * Reads the account from stored preferences; the overload below takes it as an argument, with
	 * every other key the same.
	 */
	public static JSONObject createSDKInitPacket(String authCode, String mac) {
        JSONObject json = new JSONObject();
        try {
        	json.put("account", BaseSharedPreferences.getString("account"));
            json.put("telIMEI", BaseSharedPreferences.getString("telIMEI"));
            // The version is a fixed literal here and in the login-check builders, whereas
            // createLoginPacket reads "ver" from stored preferences.
            json.put("ver", "1.7.0");
            json.put("phoneMac", mac);
            json.put("authCode", authCode);
        } catch (JSONException e) {
        	Logger.error(LOG_TAG, "JSONException");
        }
        return json; 
	}
	
	public static JSONObject createSDKInitPacket(String authCode, String account, String mac) {
        JSONObject json = new JSONObject();
        try {
        	json.put("account", account);
            json.put("telIMEI", BaseSharedPreferences.getString("telIMEI"));
            json.put("ver", "1.7.0");
            json.put("phoneMac", mac);
            json.put("authCode", authCode);
        } catch (JSONException e) {
        	Logger.error(LOG_TAG, "JSONException");
        }
        return json; 
	}
	
	/**
	 * Sends the stored xc_token and xc_clientId under the keys returnToken and returnClientId,
	 * alongside the caller's account, phone number and email.
	 */
	public static JSONObject createAccesstokenPacket(String account, String phoneNum,
    		String mail) {
        JSONObject json = new JSONObject();
        try {
            json.put("returnToken", BaseSharedPreferences.getString("xc_token"));
            json.put("returnClientId", BaseSharedPreferences.getString("xc_clientId"));
            json.put("account", account);
            json.put("telIMEI", BaseSharedPreferences.getString("telIMEI"));
            json.put("phone", phoneNum);
            json.put("email", mail);
        } catch (JSONException e) {
        	Logger.error(LOG_TAG, "JSONException");
        }
        return json;
    }

    /**
     * 获取hwAuth登录接口参数信息
     *
     * @param account
     * @param pwd
     * @param phoneMac
     * @return json
     */

    public static JSONObject createLoginPacket(String account, String pwd, String phoneMac){
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            json.put("password", pwd);
            json.put("telIMEI", BaseSharedPreferences.getString("telIMEI"));
            json.put("ver", BaseSharedPreferences.getString("ver"));
            // phoneMac is added only when StringUtils.isEmpty does not report it empty, so an
            // empty MAC leaves the key out instead of being sent as an empty value.
            if (!StringUtils.isEmpty(phoneMac)){
                json.put("phoneMac", phoneMac);
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
        }
        return json;
    }

    /**
     * 获取hwAuth是否登录接口参数信息
     *
     * @return json
     */

    public static JSONObject createIsLoginedPacket(){
        JSONObject json = new JSONObject();
        try {
            // Uses the plain token/clientId pair, unlike logout in HOSTING mode and the cloud
            // branch of createCheckLoginedPacket.
            json.put("token", BaseSharedPreferences.getString("token"));
            json.put("clientId", BaseSharedPreferences.getString("clientId"));
            json.put("telIMEI", BaseSharedPreferences.getString("telIMEI"));
            json.put("ver", "1.7.0");
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
        }
        return json;
    }

    /**
     * 获取退出登录接口参数信息
     *
     * @return json
     */

    public static JSONObject createLogoutPacket(){
        JSONObject json = new JSONObject();
        try {
            // In HOSTING deploy mode the xc_ pair is sent, and any other mode sends the plain
            // pair. If getDeployModeType returns null, the comparison is false and the plain pair
            // is used.
            if (HwNetopenMobileSDK.getDeployModeType() == DeployModeType.HOSTING) {
                json.put("token", BaseSharedPreferences.getString("xc_token"));
                json.put("clientId", BaseSharedPreferences.getString("xc_clientId"));
            } else {
                json.put("token", BaseSharedPreferences.getString("token"));
                json.put("clientId", BaseSharedPreferences.getString("clientId"));
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
        }
        return json;
    }

    /**
     * 创建检查是否登录包体
     *
     * @param mac
     * @param isCloudPlatform 是否云平台
     * @return json
     */
    public static JSONObject createCheckLoginedPacket(String mac, boolean isCloudPlatform){
        JSONObject json = new JSONObject();
        try {
            // A true isCloudPlatform selects the xc_ pair, matching what createLogoutPacket does
            // in HOSTING mode, and false selects the plain pair. The remaining keys are written
            // the same way in both cases.
            if (isCloudPlatform){
                json.put("token", BaseSharedPreferences.getString("xc_token"));
                json.put("clientId", BaseSharedPreferences.getString("xc_clientId"));
            } else {
                json.put("token", BaseSharedPreferences.getString("token"));
                json.put("clientId", BaseSharedPreferences.getString("clientId"));
            }

            json.put("telIMEI", BaseSharedPreferences.getString("telIMEI"));
            json.put("ver", "1.7.0");
            // Unlike createLoginPacket, the MAC is put without an emptiness check; a null mac is
            // simply absent from the result because JSONObject.put removes the key.
            json.put("phoneMac", mac);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
        }
        return json;
    }
}
