/*
 * Sends user records to a separate user server over HTTP and only logs what comes back. register
 * and editFace each build an ordered parameter map with the fixed third_code and a function name,
 * then pass url() and the map through the a_2 call chain. The reply arrives in an anonymous b
 * whose two overrides log either the exception or the parsed error_code and error_message. Neither
 * method returns a result or reports back to its caller, so callers cannot tell whether the server
 * accepted a change. encodeBitmap turns the avatar into the text that editFace sends.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.graphics.Bitmap;
import android.util.Base64;

import com.b.a.a.a_2;
import com.b.a.a.b.b;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUserApi {

    /** The user server's address: system property "oa.server" (host:port), else the code's. */
    private static String url() {
        return "http://" + System.getProperty("oa.server", "oa.example:6819") + "/MiniOA/ThirdUserMag";
    }

    /**
     * Sent unchanged as third_code with every request.
     */
    private static final String THIRD_CODE = "YOUR_THIRD_CODE";
    /**
     * FUNCTION is the key whose value, REGEDIT or EDIT_FACE, tells the server which operation the
     * request carries; the constants below are the other parameter key names.
     */
    private static final String FUNCTION = "function";
    private static final String REGEDIT = "regedit";
    private static final String EDIT_FACE = "editface";

    private static final String PASSWORD = "passwd";
    private static final String MOBILE = "mobile";
    private static final String NICK_NAME = "nick_name";
    private static final String USER_ID = "user_id";
    private static final String BASE_IMAGE = "base_image";

    public static final String TAG = ThirdUserApi.class.getName();

    /**
     * The password is never sent as typed, only after CommonUtils.md5. The LinkedHashMap keeps the
     * parameters in insertion order. Only the account is logged, not the password or the phone
     * number.
     */
    public static void register(String account, String psw, String nickName, String phone) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("third_code", THIRD_CODE);
        params.put(FUNCTION, REGEDIT);
        params.put(USER_ID, account);
        params.put(PASSWORD, com.fenvato.smarthome.common.utils.CommonUtils.md5(psw));
        params.put(NICK_NAME, nickName);
        params.put(MOBILE, phone);

        SecureLog.debug(TAG, "<register> : " + account);

        // The call returns at once; the overrides below run later and their outcome is only
        // logged.
        a_2.e().a(url()).a(params).a().b(new b() {
            @Override
            public void a(Call call, Exception e, int id) {
                SecureLog.error(TAG, "register : " + e.getMessage());
            }

            @Override
            public void a(String response, int id) {
                SecureLog.debug(TAG, "register response : " + response + ", id = " + id);
                try {
                    // The reply must be JSON with both error_code and error_message; if either key
                    // is missing, getString throws and the catch logs it. Code "0" is logged as
                    // success, "1003" is left silent, and any other code is logged as an error.
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("error_code");
                    String message = jsonObject.getString("error_message");
                    if (result != null && "0".equals(result)) {
                        SecureLog.info(TAG, "register : " + message);
                    } else if (result != null && "1003".equals(result)) {

                    } else {
                        SecureLog.error(TAG, "register : " + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SecureLog.error(TAG, "register : " + e);

                }
            }
        });

    }

    /**
     * The whole bitmap travels as one Base64 string under base_image, so the request grows with
     * the image. A null bitmap makes encodeBitmap throw before any request is sent.
     */
    public static void editFace(String account, Bitmap bitmap) {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("third_code", THIRD_CODE);
        params.put(FUNCTION, EDIT_FACE);
        params.put(USER_ID, account);
        params.put(BASE_IMAGE, encodeBitmap(bitmap));

        a_2.e().a(url()).a(params).a().b(new b() {
            @Override
            public void a(Call call, Exception e, int id) {
                SecureLog.error(TAG, "editFace : " + e.getMessage());

            }

            @Override
            public void a(String response, int id) {
                SecureLog.debug(TAG, "editFace response : " + response + ", id = " + id);
                try {
                    // Same reply handling as register, but without the silent 1003 case: every
                    // code other than "0" is logged as an error.
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("error_code");
                    String message = jsonObject.getString("error_message");
                    if (result != null && "0".equals(result)) {
                        SecureLog.info(TAG, "editFace : " + message);
                    } else {
                        SecureLog.error(TAG, "editFace : " + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SecureLog.error(TAG, "editFace : " + e);

                }

            }
        });


    }

    /**
     * Compresses to PNG in memory and Base64-encodes the bytes. PNG is lossless, so the quality of
     * 100 does not change the bytes. With Base64.DEFAULT the output contains line breaks, which
     * the receiving server has to accept.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }
}
