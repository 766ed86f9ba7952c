/*
 * Reads and writes app preferences through the context held by MobileSDKInitalCache, mostly in the
 * file named by COMMON. Four key names (token, local_token, LOCAL_USER_PWD, LOGIN_BEAN) are passed
 * through SecurityUtils.encryptApp in setString and decryptApp in getString, so values under those
 * keys only round-trip through that pair. Most getters return a fixed fallback while the context
 * is not yet set, whereas setters, remove and getLong use the context directly. Every write uses
 * commit, which writes synchronously.
 */
package com.huawei.netopen.common.util;

import android.content.Context;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;

/**
 * Provide utility <code>SharedPreferences</code> access.
 * 
 */
public final class BaseSharedPreferences {

	public static final String USERID = "accountID";
	public static final String MOBILE_ONT = "IsMobileOnt";//To record is mobile ont or not
	public static final String ONT_BINDSEARCH = "IsOntBindsearch";//To record if we need call job ont/bindsearch;
	public static final String COMMON = "common";
	public static final String LANGUAGE_TYPE = "LanguageType";
	public static final String CAMERA_CACHE = "camera_cache";//cache
	public static final String CAMERA_STORAGEPATH = "storagePath-";//camera storge path
	public static final String ONT_SUPPORT_SSL = "OntSupportSSL"; //Record whether the ONT supports SSL
	public static final String IS_AUTH = "is_auth";//to record the login auth, if do a auth request and it succes, should record a status
	private BaseSharedPreferences() {
	}

	public static String getString(String key) {
		// Before the SDK context is available the result is an empty string and no preference file
		// is touched.
		if (MobileSDKInitalCache.getInstance().getCtx() == null) {
			return "";
		}

		String value = null;
		// This key list must match the one in setString, or a value would be written in one form
		// and read in the other.
		if ("token".equals(key) || "local_token".equals(key) || "LOCAL_USER_PWD".equals(key)
			|| "LOGIN_BEAN".equals(key)) {

			if (MobileSDKInitalCache.getInstance().getCtx()
				.getSharedPreferences(COMMON, Context.MODE_PRIVATE).contains(key)) {

				value = MobileSDKInitalCache.getInstance().getCtx()
					.getSharedPreferences(COMMON, Context.MODE_PRIVATE)
					.getString(key, "");
				value = SecurityUtils.decryptApp(value, "<APP_PRIVATE_KEY");
			}
			// An absent key, or a null left by decryption, becomes an empty string.
			if (value == null) {
				value = "";
			}

		} else {
			value = MobileSDKInitalCache.getInstance().getCtx()
				.getSharedPreferences(COMMON, Context.MODE_PRIVATE)
				.getString(key, "");
		}
		return value;
	}

	/**
	 * Writes to any named preference file; commit blocks until the value is stored.
	 */
	public static void setBoolean(String sharedPre, String key, boolean value) {
		MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(sharedPre, Context.MODE_PRIVATE).edit()
			.putBoolean(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		BaseSharedPreferences.setBoolean("common", key, value);
	}

	/**
	 * Without a context this returns false, not defaultValue; getInt likewise returns 0 rather
	 * than its default.
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		if (MobileSDKInitalCache.getInstance().getCtx() == null) {
			return false;
		}
		return MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(COMMON, Context.MODE_PRIVATE)
			.getBoolean(key, defaultValue);
	}

	/**
	 * An absent key in the named file reads as false.
	 */
	public static boolean getBoolean(String sharedPre, String key) {
		if (MobileSDKInitalCache.getInstance().getCtx() == null) {
			return false;
		}
		return MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(sharedPre, Context.MODE_PRIVATE)
			.getBoolean(key, false);
	}

	public static int getInt(String key, int defaultValue) {
		if (MobileSDKInitalCache.getInstance().getCtx() == null) {
			return 0;
		}
		return MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(COMMON, Context.MODE_PRIVATE)
			.getInt(key, defaultValue);
	}

	public static void setInt(String key, int value) {
		BaseSharedPreferences.setInt("common", key, value);
	}

	public static void setInt(String sharedPre, String key, int value) {
		MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(sharedPre, Context.MODE_PRIVATE).edit()
			.putInt(key, value).commit();
	}

	public static void setString(String key, String value) {
		if ("token".equals(key) || "local_token".equals(key) || "LOCAL_USER_PWD".equals(key)
			|| "LOGIN_BEAN".equals(key)) {
			value = SecurityUtils.encryptApp(value, "<APP_PRIVATE_KEY");
			MobileSDKInitalCache.getInstance().getCtx()
				.getSharedPreferences(COMMON, Context.MODE_PRIVATE).edit()
				.putString(key, value)
				.commit();
		} else {
			MobileSDKInitalCache.getInstance().getCtx()
				.getSharedPreferences(COMMON, Context.MODE_PRIVATE).edit()
				.putString(key, value)
				.commit();
		}
	}

	public static void remove(String key) {
		MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(COMMON, Context.MODE_PRIVATE).edit()
			.remove(key)
			.commit();
	}

	/**
	 * Stores an empty value instead of removing the key, so the key still exists afterwards.
	 */
	public static void clearClientId(){
		BaseSharedPreferences.setString("clientId","");
	}

	public static void clearToken(){
		// Goes through setString, so the empty token value is encrypted like any other token.
		BaseSharedPreferences.setString("token","");
	}

	/**
	 * Clears the token first, then the client id, each with its own commit.
	 */
	public static void clearLogin(){
		BaseSharedPreferences.clearToken();
		BaseSharedPreferences.clearClientId();
	}

	/**
	 * Encryption is never applied here, even for the four sensitive key names, because only
	 * setString checks them.
	 */
	public static void setStringByName(String sharedPreName, String key, String value) {
		MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(sharedPreName, Context.MODE_PRIVATE).edit()
			.putString(key, value)
			.commit();
	}

	public static String getStringByName(String sharedPreName, String key) {
		if (MobileSDKInitalCache.getInstance().getCtx() == null) {
			return "";
		}
		return MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(sharedPreName, Context.MODE_PRIVATE)
			.getString(key, "");
	}

	/**
	 * Reads from COMMON with 0 for an absent key; it expects the context to be set already.
	 */
	public static long getLong(String key) {
		return MobileSDKInitalCache.getInstance().getCtx()
			.getSharedPreferences(COMMON, Context.MODE_PRIVATE)
			.getLong(key, 0);
	}
}
