/*
 * Gets cloud storage parameters from the platform and keeps them in preferences. getCloudType goes
 * through fetchCloudParamByType to a cached copy under CLOUD_FAMILY_DATA or CLOUD_APP_DATA. It
 * queries through fetchCloudParam only when that copy is blank, then maps the cloudType string to
 * a CloudType. fetchCloudParam also writes the family domain and any access token into
 * CloudConfigHolder.Settings2. refreshStorageToken always queries the app parameters again, saves
 * their domain, requests a client-credentials token from the storage OAuth endpoint and stores it
 * under CLOUD_STORAGE_TOKEN.
 */
package com.fenvato.smarthome.common.storage.service;

import android.content.Context;

import com.b.a.a.a_2;
import com.google.gson.Gson;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.storage.network.HttpConnector;
import com.fenvato.smarthome.common.storage.entity.CloudConfigHolder;
import com.fenvato.smarthome.common.storage.entity.CloudParam;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServiceImpl implements ICloudService {
    private static final String TAG = CloudServiceImpl.class.getName();

    /**
     * 根据存储类型从平台查询云存储参数
     *
     * @param context     环境上下文
     * @param storageType 存储类型，如“家庭”存储类型编码为CLOUD_FAMILY
     * @return 云存储信息对象，包含账号、密码等信息；查询失败时为null
     */
    public CloudParam fetchCloudParam(Context context, String storageType) {
        // Stays null unless the platform answers with error code "0", so callers must handle a
        // null result.
        CloudParam param = null;
        String baseUrl = "rest/app/1.0/storage/query?";
        JSONObject json = new JSONObject();
        try {
            // The request body carries the session token and clientId from preferences,
            // BaseApplication.tag as MAC, and the requested storage type.
            json.put("token", PreferenceUtils.getString2("token"));
            json.put("MAC", BaseApplication.tag);
            json.put("clientId", PreferenceUtils.getString2("clientId"));
            json.put("storageType", storageType);
        } catch (JSONException e) {
            SecureLog.error(TAG, "getCloudType has a json err");
            // If the request body cannot be built, the query ends with null before any network
            // call.
            return null;
        }
        try {
            // The relative path and the JSON text go through the a_2 call chain; the body of a
            // non-null Response is parsed as a JSON object.
            Response resp = a_2.d().a(baseUrl).b(json.toString()).a().c();
            if (resp != null) {
                JSONObject jsonObject = new JSONObject(resp.body().string());
                String errorCode = CloudHelper.getErrorCode(jsonObject);
                // Any other error code, or a null response, leaves param null.
                if ("0".equals(errorCode)) {
                    // Once param exists, a parse failure further down is caught below, and the
                    // partly filled object is still returned.
                    param = new CloudParam();
                    param.setCloudType(JsonUtils.getString(jsonObject, "cloudType"));
                    param.setFamilyId(JsonUtils.getString(jsonObject, "familyId"));
                    param.setKey(JsonUtils.getString(jsonObject, "key"));
                    // The parameter field holds a nested JSON object as a string, and the storage
                    // details are read from it.
                    String cloudParam = JsonUtils.getString(jsonObject, "parameter");
                    JSONObject pJo = new JSONObject(cloudParam);
                    String domain = JsonUtils.getString(pJo, "domain");
                    // Only a family query updates the shared family domain; an app query leaves it
                    // untouched.
                    if (IStorageService.StorageType.CLOUD_FAMILY.toString().equals(storageType)) {
                        CloudConfigHolder.Settings2.setFamilyDomain(domain);
                    }
                    param.setDomain(domain);
                    param.setBucketId(JsonUtils.getString(pJo, "bucketId"));
                    param.setAccount(JsonUtils.getString(pJo, "account"));
                    param.setPassword(JsonUtils.getString(pJo, "password"));
                    param.setToken(JsonUtils.getString(pJo, "token"));
                    param.setRegion(JsonUtils.getString(pJo, "region"));
                    // Records when the values were fetched, in milliseconds.
                    param.setTimestamp(System.currentTimeMillis());
                    // 平台返回的空间以MB为单位，转换为字节
                    param.setSpace(pJo.optLong("space") * 1024L * 1024L);
                    // Uses the same scaling as space: a spaceUsed of 3 becomes 3 * 1024 * 1024 =
                    // 3145728 bytes, and a missing key reads as 0 through optLong.
                    param.setSpaceUsed(pJo.optLong("spaceUsed") * 1024L * 1024L);

                    String accessToken = JsonUtils.getString(pJo, "accessToken");
                    // Only a non-empty token replaces the shared one, so an empty field keeps
                    // whatever token was stored before.
                    if (accessToken.length() > 0)
                        CloudConfigHolder.Settings2.setAccessToken(accessToken);
                }
            }
        } catch (JSONException e) {
            SecureLog.error(TAG, "getCloudType has a JSONException err");
        } catch (IOException e) {
            // An I/O failure is only printed, and the method returns whatever param holds at that
            // point.
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 根据存储类型获取云类型
     *
     * @param context     环境上下文
     * @param storageType 存储类型
     * @return 云类型对象
     */
    public CloudType getCloudType(Context context, IStorageService.StorageType storageType) {
        // Returns null when no parameters are available or when the cloudType string matches no
        // CloudType name.
        CloudParam param = fetchCloudParamByType(context, storageType);
        return (param == null) ? null : this.parseCloudType(param.getCloudType());
    }

    /**
     * Compares against each constant's name exactly and case-sensitively: "amazon_s3" maps to
     * amazon_s3, while "Amazon_S3" yields null.
     */
    private CloudType parseCloudType(final String cloudType) {
        if (CloudType.wo.toString().equals(cloudType)) {
            return CloudType.wo;
        } else if (CloudType.wo_s3.toString().equals(cloudType)) {
            return CloudType.wo_s3;
        } else if (CloudType.amazon_s3.toString().equals(cloudType)) {
            return CloudType.amazon_s3;
        } else if (CloudType.netopen.toString().equals(cloudType)) {
            return CloudType.netopen;
        } else if (CloudType.oceanstor_s3.toString().equals(cloudType)) {
            return CloudType.oceanstor_s3;
        }
        return null;
    }

    public CloudParam fetchCloudParamByType(Context context, IStorageService.StorageType storageType) {
        Gson gson = new Gson();
        CloudParam temp;
        // The comparison is by enum name, so storageType must be non-null. Types other than
        // CLOUD_FAMILY and CLOUD_APP, such as VIDEO, give null without any lookup.
        if (IStorageService.StorageType.CLOUD_FAMILY.toString().equals(storageType.toString())) {
            temp = this.loadCloudFamilyParam(context, gson);
        } else if (IStorageService.StorageType.CLOUD_APP.toString().equals(storageType.toString())) {
            temp = this.loadCloudAppParam(context, gson);
        } else {
            temp = null;
        }
        return temp;
    }

    private CloudParam loadCloudAppParam(Context context, Gson gson) {
        CloudParam ambCloudParam;
        String jsonCloudParam = PreferenceUtils.getString2("CLOUD_APP_DATA");
        // A blank cache triggers a live query that also rewrites the cache; otherwise the stored
        // JSON is deserialized without any check of its age.
        if (CommonUtils.isBlank(jsonCloudParam)) {
            ambCloudParam = this.fetchCloudAppParam(context);
        } else {
            ambCloudParam = gson.fromJson(jsonCloudParam, CloudParam.class);
        }
        return ambCloudParam;
    }

    public CloudParam fetchCloudAppParam(Context context) {
        final CloudParam cloudParam = fetchCloudParam(context, IStorageService.StorageType.CLOUD_APP.toString());
        // The result is written to the cache even when the query returned null.
        PreferenceUtils.putString2("CLOUD_APP_DATA", CommonUtils.toJson(cloudParam));
        return cloudParam;
    }

    /**
     * 读取缓存的家庭云存储参数，无缓存时从平台查询并缓存
     */
    private CloudParam loadCloudFamilyParam(Context context, Gson gson) {
        CloudParam amcCloudParam;
        String jsonCloudParam = PreferenceUtils.getString2("CLOUD_FAMILY_DATA");
        // Follows the same cache-or-query rule as the app parameters, using the CLOUD_FAMILY_DATA
        // key.
        if (CommonUtils.isBlank(jsonCloudParam)) {
            amcCloudParam = this.fetchCloudParam(context, IStorageService.StorageType.CLOUD_FAMILY.toString());
            PreferenceUtils.putString2("CLOUD_FAMILY_DATA", CommonUtils.toJson(amcCloudParam));
        } else {
            amcCloudParam = gson.fromJson(jsonCloudParam, CloudParam.class);
        }
        return amcCloudParam;
    }

    /**
     * 刷新云存储访问令牌
     */
    public void refreshStorageToken(Context context) {
        String baseUrl = null, calUrl = null;
        // Always queries the platform again, which also overwrites CLOUD_APP_DATA, so a refresh
        // picks up changed credentials.
        final CloudParam appCloudParam = this.fetchCloudAppParam(context);
        if (appCloudParam == null) {
            SecureLog.debug(TAG, "CloudParam is null");
            return;
        }
        // Saved under CLOUD_STORAGE_DOMAIN before the base URL is read, so the domain is stored
        // even if the token request later fails.
        PreferenceUtils.putString2("CLOUD_STORAGE_DOMAIN", appCloudParam.getDomain());
        try {
            baseUrl = CloudHelper.getCloudStorageBaseUrl();
            if (CommonUtils.isBlank(baseUrl)) {
                SecureLog.debug(TAG, "cloudPath is null");
                return;
            } else {
                // The OAuth token path is appended to the base URL as it is, with no separator
                // added.
                calUrl = baseUrl + "rest/storage/oauth/2.0/token?";
            }
            URLConnection connection = HttpConnector.openConnection(calUrl);
            if (connection == null) {
                SecureLog.debug(TAG, "HttpsURLConnection is null");
                return;
            } else {
                // The grant type and the app account and password go as request headers, not as a
                // form body.
                connection.setRequestProperty("grant_type", "client_credentials");
                connection.setRequestProperty("client_id", appCloudParam.getAccount());
                connection.setRequestProperty("client_secret", appCloudParam.getPassword());
                connection.connect();
                int code = 0;
                // The "https" prefix is checked first because an https URL also starts with
                // "http". A URL with neither prefix leaves code at 0, so no token is read.
                if (calUrl.startsWith("https")) {
                    code = ((HttpsURLConnection) connection).getResponseCode();
                } else if (calUrl.startsWith("http")) {
                    code = ((HttpURLConnection) connection).getResponseCode();
                }
                // Any status other than 200 ends the refresh silently and keeps the previously
                // stored token.
                if (200 == code) {
                    try {
                        JSONObject jo = new JSONObject(readResponse(connection));
                        String token = JsonUtils.getString(jo, "access_token");
                        // The access_token from the JSON response overwrites the stored storage
                        // token.
                        PreferenceUtils.putString2("CLOUD_STORAGE_TOKEN", token);
                    } catch (JSONException e) {
                        SecureLog.info(TAG, "getRsult JSONException freshCloudStorageTK ");
                    }
                }
            }
        } catch (IOException e) {
            SecureLog.error(TAG, "freshCloudStorageTK has IOException");
        }
    }

    /**
     * 以UTF-8读取连接返回的全部内容，出错时返回已读取的部分
     */
    private String readResponse(URLConnection connection) {
        // Reads until the end of the stream in 64-character chunks; on an error it returns the
        // text read so far, which may be empty.
        StringBuffer sb = new StringBuffer();
        InputStreamReader in = null;
        InputStream is = null;
        BufferedReader br = null;
        int read = -1;
        try {
            is = connection.getInputStream();
            in = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(in);
            char[] buff = new char[64];
            while ((read = br.read(buff)) != -1)
                sb.append(buff, 0, read);
        } catch (UnsupportedEncodingException e) {
            SecureLog.error(TAG, "getRsult has UnsupportedEncodingException");
        } catch (IOException e) {
            SecureLog.error(TAG, "getRsult has IOException");
        } finally {
            // Each of the three objects is passed to closeQuietly, including any left null when
            // opening failed partway.
            FileUtils.closeQuietly(br);
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(is);
        }
        return sb.toString();
    }
}
