/*
 * Collects unrelated static helpers for the app: input checks, keyboard hiding, navigation to the
 * home and upgrade screens, time and file-size formatting, dp/px/sp conversion, preference flags,
 * a double-tap guard and MD5 hex hashing. Most methods keep no state. isFastClick is the
 * exception: it keeps the last click time in a static field shared by every caller.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    private static final String TAG = CommonUtils.class.getName();

    /**
     * Epoch milliseconds of the previous isFastClick call, shared by all callers.
     */
    private static long lastClickTime = 0;

    public static boolean isBlank(String str) {
        // Null counts as blank; otherwise the trimmed text is passed to CommonUtils2.isBlank.
        return str == null || CommonUtils2.isBlank(str.trim());
    }

    /**
     * 判断是否是合法的手机号，规则如下：
     * 以13、15、18开头的11位号码；
     * 以170、171、176、177、178开头的11位号码；
     * 以145、147开头的11位号码
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        // The whole string must match 11 digits. For example, 13812345678 matches the first
        // branch, but 14612345678 fails because the 14 branch allows only 5 or 7 next.
        return phoneNumber.matches("[1][358]\\d{9}|[1][7][01678]\\d{8}|[1][4][57]\\d{8}");
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    public static void hideKeyboard(IBinder token) {
        InputMethodManager im = (InputMethodManager)BaseApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only while the input method reports itself active; the token
        // identifies the window that owns it.
        if (im.isActive()) {
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Check if string has certain length
     * @param str
     * @param length
     * @return is string has the certain length
     */
    public static boolean hasLength(String str, int length) {
        // str must not be null; an empty string returns false even when length is 0.
        return !str.isEmpty() && str.length() == length;
    }

    public static String toJson(Object obj) {
        Gson gson = new Gson();

        // Null gives an empty string instead of being passed to Gson.
        if (obj == null) {
            return "";
        }

        return gson.toJson(obj);
    }

    public static void goHome(Activity activity) {
        if (activity != null) {
            // Opens HomeActivity and finishes the caller so it leaves the back stack.
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }

    public static void goCheckUpgrade(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, CheckUpgradeActivity.class);
            // CLEAR_TOP finishes any activities above an existing CheckUpgradeActivity in the task
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
            // 去掉切换时的动画
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    public static String getCurrentTime() {
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        SimpleDateFormat currentTimePattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return currentTimePattern.format(new Date());
    }

    public static String getTimeString(String timePattern) {
        // timePattern must be a valid SimpleDateFormat pattern, or the constructor throws
        // IllegalArgumentException.
        SimpleDateFormat currentTimePattern = new SimpleDateFormat(timePattern, Locale.getDefault());

        return currentTimePattern.format(new Date());
    }

    public static void setListViewHeight(ListView listView, int listLength) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Measures only the first listLength rows, so listLength must not exceed the adapter's
        // item count.
        for (int i = 0, len = listLength; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 48px with 2px
        // dividers give 144 + 4 = 148.
        params.height = totalHeight + (listView.getDividerHeight() * (listLength - 1));
        listView.setLayoutParams(params);
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAdminAccount() {
        return PreferenceUtils.getBoolean2("is_admin_account", false);
    }

    /**
     * 是否支持SSL
     *
     * @return
     */
    public static boolean isSslSupported() {
        String ontSupportSSL = PreferenceUtils.getString2("OntSupportSSL");

        // Only the exact stored string "1" counts as supported; any other value, including null,
        // gives false.
        if ("1".equals(ontSupportSSL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * dp转px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 5dp at density
        // 2.75 is 13.75, plus 0.5 is 14.25, which becomes 14.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dp转px
     *
     * @param context
     * @param dp
     * @return
     */
    public static float dpToPx(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // This float overload also adds 0.5 but keeps the fraction, so the result sits half a
        // pixel above the exact product.
        return dp * scale + 0.5f;
    }

    /**
     * px转sp
     * @param context
     * @param px
     * @return
     */
    public static int pxToSp(Context context, int px) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale. For example, 30px at 1.5 gives 20 + 0.5 =
        // 20.5, which is cast to 20.
        return (int)(px / fontScale + 0.5f);
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Calls less than 500 ms apart count as fast. The timestamp updates on every call, so
        // steady rapid taps all keep returning true.
        boolean flag = (time - lastClickTime) < 500 ? true : false;
        lastClickTime = time;

        return flag;
    }

    public static String formatFileSize(String sizeStr) {
        if (isBlank(sizeStr)) {
            return "";
        }

        int size;
        try {
            size = Integer.parseInt(sizeStr.trim());
        } catch (NumberFormatException e) {
            SecureLog.debug(TAG, "format str err, sizeStr= " + sizeStr);
            return "";
        }
        // Uses integer division, so 1536 gives 1KB and 3145728 gives 3MB; input beyond int range
        // fails to parse and returns an empty string.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return size / 1024 + "KB";
        } else {
            return size / 1024 / 1024 + "MB";
        }
    }

    public static String md5(String message) {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each char is narrowed to its low 8 bits, so the text is hashed as one byte per
        // character, not as UTF-8.
        char[] chars1 = message.toCharArray();
        byte[] bytes1 = new byte[chars1.length];
        for (int i = 0; i < chars1.length; i++) {
            bytes1[i] = (byte) chars1[i];
        }
        byte[] result = digester.digest(bytes1);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            // Masking with 0xff turns the signed byte into 0-255, and values under 16 get a
            // leading zero so each byte is two hex digits. For example, -1 gives ff and 10 gives
            // 0a.
            int number = result[i] & 0xff;
            if (number < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(number));
        }
        return stringBuffer.toString();
    }

    public static long parseLong(String str) {
        long result = 0;
        try {
            // Blank or non-numeric input returns 0, so callers cannot tell a literal 0 from a
            // failed parse.
            if (!CommonUtils2.isBlank(str)) {
                result = Long.valueOf(str);
            }
        } catch (NumberFormatException e) {
            SecureLog.debug(TAG, "");
        }
        return result;
    }

    public static String formatDate(Long millis) {
        // Locale.US keeps the digits ASCII whatever the device locale; millis is unboxed, so null
        // throws NullPointerException.
        SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return pattern.format(new Date(millis));
    }
}
