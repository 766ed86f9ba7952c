/*
 * Builds HTTPS URLs for the REST services by joining a host taken from MobileSDKInitalCache, a
 * fixed port and a relative request path. Two hosts are used: the general server and the Xconnect
 * server. The GET variants add the JSON object's fields as encoded query parameters and only add a
 * "?" when the request does not already end with one. The nested Method class holds the relative
 * paths that are passed in as the request.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 
 * 类说明 Rest工具类
 *
 */

public class XCRestUtil {
	public static boolean isXconnect;

	public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	/**
	 * Shared by the general server and the Xconnect REST paths; the Xconnect WebSocket path uses
	 * 10003 instead.
	 */
	public static final int PORT = 9011;

	/**
	 * 获取RestHTTP请求方法
	 * 
	 * @param url
	 * @return
	 * 
	 */
	public static String getUrl(String url) {

		// The url is appended as given, so it should be relative with no leading slash; getPath
		// already ends in "/".
		return getPath() + url;
	}

	/**
	 * 获取服务器路径
	 * 
	 * @return
	 * 
	 */
	public static String getPath() {

		String ip = MobileSDKInitalCache.getInstance().getServer();
		// The host is read from the cache on every call, so a server changed there applies to the
		// next URL built.
		return "https://" + ip + ":" + PORT + "/";
	}

	/**
	 * 获取Xconnect WebSocket路径
	 * 
	 * @return
	 * 
	 */
	public static String getXcWebSocketPath() {

		String ip = MobileSDKInitalCache.getInstance().getXconnectServer();
		// The scheme is https even though the path is meant for WebSocket use.
		return "https://" + ip + ":" + 10003 + "/";
	}

	public static String getXconnectPath() {

		String ip = MobileSDKInitalCache.getInstance().getXconnectServer();
		return "https://" + ip + ":" + PORT + "/";
	}

	public static String getXconnectUrl(String request, JSONObject jsonObject) {

		String newUrl = "";
		try {
			// A request ending in "?" gets the parameters directly, for example
			// "rest/app/consumer/v1/user?"; any other request gets a "?" first, so neither case
			// ends up with "??".
			if (request.endsWith("?")) {
				newUrl = getXconnectPath() + request + JsonUtil.encodeParameters(JsonUtil.jsonToMap(jsonObject), DEFAULT_PARAMS_ENCODING);
			} else {
				newUrl = getXconnectPath() + request + "?" + JsonUtil.encodeParameters(JsonUtil.jsonToMap(jsonObject), DEFAULT_PARAMS_ENCODING);
			}
		} catch (UnsupportedEncodingException e) {
		}
		// If the encoding fails, the empty string is returned without any logging.
		return newUrl;
	}

	public static String postXconnectUrl(String request) {
		// Parameters are not added here; the caller sends them separately.
		String newUrl = getXconnectPath() + request;
		return newUrl;
	}

	/**
	 * 获取RestHTTP请求方法
	 * 
	 * @param request
	 * @param jsonObject
	 * @return
	 * 
	 */
	public static String getUrl(String request, JSONObject jsonObject) {
		// Same joining rule as getXconnectUrl but against the general server; on an encoding
		// failure the error is logged and "" is returned.
		String newUrl = "";
		try {
			if (request.endsWith("?")) {
				newUrl = getPath() + request
						+ JsonUtil.encodeParameters(JsonUtil.jsonToMap(jsonObject), DEFAULT_PARAMS_ENCODING);
			} else {
				newUrl = getPath() + request + "?"
						+ JsonUtil.encodeParameters(JsonUtil.jsonToMap(jsonObject), DEFAULT_PARAMS_ENCODING);
			}
		} catch (UnsupportedEncodingException e) {
			Logger.error("XCRestUtil", "", e);
		}
		return newUrl;
	}

	/**
	 * 
	 * 类说明 HTTP method
	 *
	 */
	public final static class Method {

		/**
		 * Relative paths for the request argument of the URL builders; those ending in "?" are
		 * meant for the query-string variants, which then add nothing extra.
		 */
		public static final String LOGIN = "rest/app/consumer/v1/user/action/login";
		public static final String LOGOUT = "rest/app/consumer/v1/user/action/logout";
		public static final String NICKNAME = "rest/app/consumer/v1/user/nickname";
		public static final String CHANGE_PASS = "rest/app/consumer/v1/user/password";
		public static final String PORTRAIT_LIST = "rest/app/consumer/v1/user/icon-list";
		public static final String USER_PHOTO = "rest/app/consumer/v1/user/icon";
		public static final String GET_ONT_STATUS = "rest/app/family/v1/ont/register-status";
		/**
		 * Already ends in "?", so getUrl(request, jsonObject) appends the encoded parameters
		 * straight after it.
		 */
		public static final String GET_VERIFY_CODE = "rest/app/consumer/v1/verify-code/action/send?";
		public static final String USER_ACCOUNT_FINDPASS = "rest/app/consumer/v1/user/password/action/find";
		
		public static final String FAMILY = "rest/app/family/v1/family";
		public static final String FAMILY_LIST = "rest/app/family/v1/familylst";
		public static final String FAMILY_MEMBER = "rest/app/family/member/v1/member";
		public static final String CREATE_FAMILY = "rest/app/family/v1/hosting/family";
		public static final String REPLACE_GATEWAY = "rest/app/family/v1/ont/action/replace";
		public static final String JOIN_FAMILY = "rest/app/family/member/v1/action/join";
		public static final String QUIT_FAMILY = "rest/app/family/member/v1/action/quit";
		public static final String TRANSFER_ADMIN = "rest/app/family/member/v1/admin/action/transfer";
		public static final String FAMILY_ONT_BIND_STATUS = "rest/app/family/v1/family-ont/bind";

		public static final String USER = "rest/app/consumer/v1/user?";
		
		public static final String VERSION_NUM = "rest/app/app-manager/v2/app-info";
		public static final String INTERFACE_VERSION ="rest/app/global-config/v1/interface-version";
		public static final String UPLOAD_PIC = "rest/app/consumer/v1/feedbackPictureUpload.action";
		public static final String FEEDBACK_SUGGESTION = "rest/app/consumer/v1/user/feedback-info";
		public static final String UPLOAD_LOG = "rest/app/consumer/v1/feedbackLogUpload.action";
		
		public static final String SEND_MESSAGE_INFO = "rest/app/msgpush/v1/hosting-chat-info";
		/**
		 * The trailing "?" is kept because the query-string builders test for it before adding
		 * their own.
		 */
		public static final String QUERY_OMUSER_LIST = "rest/app/consumer/v1/omuser-list?";
		public static final String VERIFY_PWD = "rest/app/consumer/v1/verify-password/action/check";
		public static final String GET_ACCESSTOKEN = "rest/app/consumer/v1/accesstoken";
		
		public static final String BIND_USER_INFO = "rest/app/consumer/v1/user/action/bind-account";
		
		public static final String QUERY_APP = "rest/app/plugin/v1/app-list";
		public static final String GET_APP_IMAGE = "rest/app/plugin/v1/app-icon-list/action/query";
		public static final String GET_APP_INFO = "rest/app/plugin/v1/app-detail-list/action/query";
		public static final String QUERY_PLUGIN = "rest/app/plugin/v1/preload-plugin-list";

	}

}
