/*
 * Static helpers for the cloud storage screens and calls: building a cancellable loading dialog,
 * showing or hiding its progress bar, building request URLs and reading error codes from
 * responses. Every URL starts from the CLOUD_STORAGE_DOMAIN preference, so that preference must be
 * stored before any URL builder is called. Query strings come from turning a JSONObject into a map
 * and encoding it as UTF-8 through JsonUtils. When encoding fails, the builders log the error and
 * return an empty string; they never throw.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudHelper {

    private static final String TAG = CloudHelper.class.getName();

    /**
     * Inflates dialog_create_loading, puts msg in its tipTextView and uses the dialog_view
     * LinearLayout as the content, stretched to fill the window in both directions. The dialog
     * uses the loading_dialog style and can be cancelled with back, so callers must cope with it
     * closing before their work ends.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_create_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;

    }

    /**
     * operateType 1 and 2 show the progress bar, 3 and 4 hide it, and any other value does
     * nothing. 1 and 3 post with no delay, 2 and 4 post after 10 ms. A null msg leaves the current
     * text unchanged. The no-argument Handler binds to the calling thread's Looper, so call this
     * from a thread that has one, normally the UI thread.
     */
    public static void updateLoadingView(final TextView tipTextView, final String msg, final ProgressBar progressBar, int operateType) {

        switch (operateType) {
            // 显示
            case 1:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (msg != null) {
                            tipTextView.setText(msg);
                        }
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }, 0);
                break;
            case 2:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (msg != null) {
                            tipTextView.setText(msg);
                        }
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }, 10);
                break;
            // 隐藏
            case 3:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (msg != null) {
                            tipTextView.setText(msg);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }, 0);
                break;
            case 4:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (msg != null) {
                            tipTextView.setText(msg);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }, 10);
                break;

            default:
                break;
        }
    }

    public static String getCloudStorageBaseUrl() {

        // The domain is stored without a trailing slash; this adds one, so an action passed to
        // buildCloudUrl must not start with "/".
        return PreferenceUtils.getString2("CLOUD_STORAGE_DOMAIN") + "/";
    }

    public static String buildCloudUrl(String action, JSONObject params) {

        String url = "";
        try {
            // The encoded parameters are appended right after action with no separator added here.
            // If UTF-8 encoding fails, url is still "" and the empty string is returned.
            url = getCloudStorageBaseUrl() + action + JsonUtils.encodeParams(JsonUtils.toMap(params), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SecureLog.debugThrowable(TAG, "", e);
        }

        return url;
    }

    /**
     * Builds a direct file URL on port 9800 of the cloud storage host. The query carries the
     * stored token, familyID and filePath. Returns "" when the domain preference is blank or when
     * building the JSON or encoding it fails.
     */
    public static String buildStorageFileUrl(String filePath) {

        String storageUrl = "";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("access_token", PreferenceUtils.getString2("CLOUD_STORAGE_TOKEN"));
            jsonObject.put("familyID", PreferenceUtils.getString2("familyID"));
            jsonObject.put("name", filePath);
            jsonObject.put("sequenceNo", PreferenceUtils.getString2("familyID"));

            String base64Digest = PreferenceUtils.getString2("CLOUD_STORAGE_DOMAIN");
            if (CommonUtils.isBlank(base64Digest)) {
                return storageUrl;
            }

            // 取域名中的主机部分，改用http协议和9800端口
            int hostEnd = base64Digest.lastIndexOf(":") > base64Digest.indexOf(":") ? base64Digest.lastIndexOf(":") : base64Digest.length();
            String basicUrl = "http" + base64Digest.substring(base64Digest.indexOf(":"), hostEnd) + ":" + "9800" + "/";

            // The path and "?" are added here, unlike buildCloudUrl, where the caller's action
            // supplies them.
            storageUrl = basicUrl + "rest/storage/1.0/file?" + JsonUtils.encodeParams(JsonUtils.toMap(jsonObject), "UTF-8");

        } catch (JSONException e) {
            SecureLog.debugThrowable(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            SecureLog.debugThrowable(TAG, "", e);
        }

        return storageUrl;
    }

    // 云存储返回值的解析

    public static String getErrorCode(JSONObject result) {

        if (result == null) {
            return "";
        }
        String errCode = "undefined";
        try {
            if (result.has("errCode")) {
                errCode = result.getString("errCode");
            }
        } catch (JSONException e) {
            SecureLog.debugThrowable(TAG, "", e);
        }
        return errCode;
    }

    // end 云存储

}
