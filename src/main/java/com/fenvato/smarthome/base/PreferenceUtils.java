/*
 * Static helpers over SharedPreferences, mostly the common_pre file, reached through
 * BaseApplication.getInstance(), so they work only after the application's onCreate has set that
 * instance. getString2 and putString2 encrypt four keys (token, local_token, LOCAL_USER_PWD and
 * userAccount) with SecurityUtils; every other accessor skips that, so those keys must go through
 * these two methods. Every write uses commit(), which blocks the caller until the value is saved.
 * The clear helpers overwrite values with empty strings instead of removing the keys.
 */
package com.fenvato.smarthome.base;

import android.content.Context;

import com.huawei.netopen.common.util.SecurityUtils;

/**
 * SharedPreferences工具类，文件名common_pre，只存放公用信息
 */
public class PreferenceUtils {


    /**
     * 清空设备及家庭信息
     */
    public static void clearDeviceInfo() {
        // These keys are outside the encrypted set, so each one is stored as a plain empty string.
        PreferenceUtils.putString2("deviceId", "");
        PreferenceUtils.putString2("familyName", "");
        PreferenceUtils.putString2("familyAccount", "");
        PreferenceUtils.putString2("familyState", "");
        PreferenceUtils.putString2("familyID", "");
        PreferenceUtils.putString2("admin_account", "");
        PreferenceUtils.putString2("admin_nickname", "");
    }

    /**
     * 清空用户账号
     */
    public static void clearUserAccount() {
        // userAccount is in the encrypted set, so its cleared value also passes through encryptApp
        // like any other write of that key.
        PreferenceUtils.putString2("userAccount", "");
        PreferenceUtils.putString2("USER_PWD", "");
    }

    /**
     * 清空设备列表
     */
    public static void clearDeviceList() {
        PreferenceUtils.putString2("smart_cache_device_list", "");
    }

    /**
     * 清空房间列表
     */
    public static void clearRoomList() {
        PreferenceUtils.putString2("smart_cache_room_list", "");
    }

    /**
     * 清空场景列表
     */
    public static void clearSceneList() {
        PreferenceUtils.putString2("smart_cache_scene_list", "");
    }

    /**
     * 清空Android端所有的应用列表
     */
    public static void clearAppList() {
        PreferenceUtils.putString2("smart_cache_all_app_list", "");
    }

    /**
     * 清空邮箱账号
     */
    public static void clearFeedbackEmail() {
        PreferenceUtils.putString2("feedBackEmail", "");
    }

    /**
     * 清空用户相关内容
     */
    public static void clearAll() {
        // The account keys are not cleared here; call clearUserAccount separately when those must
        // go too.
        clearDeviceInfo();
        clearDeviceList();
        clearRoomList();
        clearSceneList();
        clearAppList();
        clearFeedbackEmail();
    }

    /**
     * The caller supplies the default here, whereas getInt2 and getLong2 always fall back to 0.
     */
    public static boolean getBoolean2(String key, boolean defValue) {
        return BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * Reads from any named file and returns false when the key is missing.
     */
    public static boolean getBooleanFromFile(String fileName, String key) {
        return BaseApplication.getInstance().getSharedPreferences(fileName,
                Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getInt2(String key) {
        return BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLong2(String key) {
        return BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static String getString2(String key) {
        // This key list must stay identical to the one in putString2. If the lists differ, a value
        // written encrypted is read back raw, or a raw value is passed to decryption.
        if ("token".equals(key) || "local_token".equals(key)
            || "LOCAL_USER_PWD".equals(key) || "userAccount".equals(key)) {
            // 敏感字段加密存储，读取时解密
            String value = BaseApplication.getInstance().getSharedPreferences("common_pre", Context.MODE_PRIVATE).contains(key) ?
                SecurityUtils.decryptApp(BaseApplication.getInstance().getSharedPreferences("common_pre",
                        Context.MODE_PRIVATE).getString(key, ""), "REPLACE_WITH_KEY") : "";
            // A key that was never saved skips decryption and returns ""; a null from decryptApp
            // is also turned into "". For example, getString2("token") before any login returns
            // "".
            return value == null ? "" : value;
        }
        else {
            return BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).getString(key, "");
        }
    }

    /**
     * No decryption happens here, so for the four encrypted keys this returns the stored
     * ciphertext.
     */
    public static String getStringWithDefault(String key, String defValue) {
        return BaseApplication.getInstance().getSharedPreferences("common_pre",
            Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Reads a named file as it is stored, returning "" for a missing key; pair it with
     * putStringToFile.
     */
    public static String getStringFromFile(String fileName, String key) {
        return BaseApplication.getInstance().getSharedPreferences(fileName,
                Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Removes the key outright, unlike the clear helpers, so later reads fall back to their
     * defaults.
     */
    public static void remove2(String key) {
        BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static void putBoolean2(String key, boolean value) {
        BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void putInt2(String key, int value) {
        BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * The Long argument is unboxed, so passing null throws a NullPointerException.
     */
    public static void putLong2(String key, Long value) {
        BaseApplication.getInstance().getSharedPreferences("common_pre",
                Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void putString2(String key, String value) {
        // Same four keys as getString2; their values are encrypted before they are stored.
        if ("token".equals(key) || "local_token".equals(key) || "LOCAL_USER_PWD".equals(key) || "userAccount".equals(key)) {
            BaseApplication.getInstance().getSharedPreferences("common_pre",
                    Context.MODE_PRIVATE).edit().putString(key, SecurityUtils.encryptApp(value, "REPLACE_WITH_KEY")).commit();
        }
        else {
            BaseApplication.getInstance().getSharedPreferences("common_pre",
                    Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    /**
     * Writes to the named file without encryption, whatever the key is.
     */
    public static void putStringToFile(String fileName, String key, String value) {
        BaseApplication.getInstance().getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
