/*
 * Keeps a single instance that reads the token, clientId and mac from BaseSharedPreferences once,
 * when the class loads. It fetches the cloud storage configuration from the REST service and
 * caches the config JSON, access token, cloudType and familyID back into preferences. getDFSToken
 * chains the steps: initCloudInfo serves the cached or refreshed CloudConfig, and requestDfsToken
 * trades its access and secret keys for a token stored as netopenCloudToken. Results reach callers
 * through Callback, with ActionException codes for failures.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.HwHttpUrlConnecttion;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud Util
 *
 */

public final class StorageUtil {
    static final String logTag = IService.class.getName();

    public static final String CLOUD_APP = "CLOUD_APP";

    public static final String CLOUD_FAMILY = "CLOUD_FAMILY";

    /**
     * Created eagerly, so the constructor's preference reads happen as soon as the class is
     * initialised.
     */
    private static StorageUtil instance = new StorageUtil();

    private String token;

    private String clientId;

    private String mac;

    /**
     * The credentials are a snapshot; values written to preferences later are not seen by this
     * instance.
     */
    private StorageUtil() {

        token = BaseSharedPreferences.getString("token");
        clientId = BaseSharedPreferences.getString("clientId");
        mac = BaseSharedPreferences.getString("mac");
    }

    public static StorageUtil getInstance() {
        return instance;

    }

    /**
     * Reports "-5" for missing credentials or an unknown storage type, "-12" when a refresh yields
     * nothing, and "-99999" when cached JSON cannot be parsed.
     */
    public final void initCloudInfo(String storageType, final Callback<CloudConfig> callback) {
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(clientId) || StringUtils.isEmpty(mac)) {
            Logger.error(logTag, "get cloudinfo error token or clientId or mac is null");
            if (callback != null) {
                callback.exception(new ActionException("-5"));
            }
            return;
        }

        if (!storageType.equals(CLOUD_APP) && !storageType.equals(CLOUD_FAMILY)) {
            Logger.error(logTag, "get cloudinfo error token or clientId or mac is null");
            if (callback != null) {
                callback.exception(new ActionException("-5"));
            }
            return;
        }
        // Defaults to the family cache key, and switches to the app key only for CLOUD_APP.
        String cloudString = BaseSharedPreferences.getString("CLOUD_FAMILY_DATA");
        if (storageType.equals(CLOUD_APP)) {
            cloudString = BaseSharedPreferences.getString("CLOUD_APP_DATA");
        }
        // An empty or "{}" cache forces refreshCloudInfo, which runs its request on the calling
        // thread before the callback fires.
        if (StringUtils.isEmpty(cloudString) || cloudString.equals("{}")) {
            final CloudConfig cloudInfo = refreshCloudInfo(storageType);

            if (callback != null) {

                if (cloudInfo != null) {

                    callback.handle(cloudInfo);
                } else {
                    callback.exception(new ActionException("-12"));
                }
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(cloudString);
            // The cached path rebuilds CloudConfig from the familyID and cloudType that
            // refreshCloudInfo stored earlier.
            String familyId = BaseSharedPreferences.getString("familyID");
            String cloudType = BaseSharedPreferences.getString("cloudType");
            CloudConfig cloudInfo = new CloudConfig(jsonObject, familyId);

            cloudInfo.setCloudtype(cloudType);
            if (callback != null) {
                callback.handle(cloudInfo);
            }

        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            if (callback != null) {
                callback.exception(new ActionException("-99999"));
            }
        }
    }

    /**
     * Returns the cached cs_accessToken unless it is blank or refresh is true; AppType is passed
     * through as the storage type, and a failed refresh yields "".
     */
    public final String getWoCloudToken(boolean refresh, String AppType) {

        String woToken = BaseSharedPreferences.getString("cs_accessToken");
        if (StringUtils.isEmpty(woToken) || refresh) {
            CloudConfig cloudInfo = refreshCloudInfo(AppType);
            if (cloudInfo == null) {
                woToken = "";
            } else {
                woToken = cloudInfo.getAccessToke();
            }
        }
        return woToken;
    }

    /**
     * Posts the stored credentials and storage type, and returns null on any network, parse or
     * service failure.
     */
    public final CloudConfig refreshCloudInfo(String storageType) {
        CloudConfig cloudInfo = null;
        String response = "";
        final HwHttpUrlConnecttion connecttion = new HwHttpUrlConnecttion();
        final Request request = new Request();
        request.setMethod(Request.Method.POST);
        request.setServiceNumber(1008);
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("token", token);
            parameter.put("clientId", clientId);
            parameter.put("MAC", mac);
            parameter.put("storageType", storageType);
            String url = RestUtil.postUrl("rest/app/1.0/storage/query?");
            request.setUrl(url);
            request.setBody(parameter.toString());

            response = connecttion.performRequest(request);
        } catch (JSONException e) {
            Logger.error(logTag, "getCloudInfo json err");

        } catch (ActionException e) {
            Logger.error(logTag, "getCloudInfo json err " + e.getErrorMessage());

        } catch (IOException e) {
            Logger.error(logTag, "getCloudInfo json IOexception");
        }

        // response stays "" when any exception was caught above, so that case is only logged.
        if (StringUtils.isEmpty(response)) {
            Logger.error(logTag, "response is empty ");
        } else {
            String result = null;
            try {
                JSONObject responseJson = new JSONObject(response);
                // The error code comes from RestUtil first, and the raw "error_code" field is used
                // when that is blank or "-99999"; only "0" counts as success.
                result = RestUtil.getErrorCode(responseJson);
                if (StringUtils.isEmpty(result) || "-99999".equals(result)) {
                    result = JsonUtil.getParameter(responseJson, "error_code");
                    Logger.error(logTag, "response error_code " + result);
                }
                if (result.equals("0")) {
                    String cloudType = JsonUtil.getParameter(responseJson, "cloudType");
                    String familyId = JsonUtil.getParameter(responseJson, "familyId");
                    String cloud = JsonUtil.getParameter(responseJson, "parameter");
                    // The "parameter" field holds the cloud config as a JSON string, parsed once
                    // to pull accessToken and again to build CloudConfig.
                    BaseSharedPreferences.setString("cs_accessToken", JsonUtil.getParameter(new JSONObject(cloud), "accessToken"));
                    // Any storage type other than CLOUD_FAMILY is cached under the app key, which
                    // is the same key initCloudInfo reads for CLOUD_APP.
                    BaseSharedPreferences.setString(CLOUD_FAMILY.equals(storageType) ? "CLOUD_FAMILY_DATA" : "CLOUD_APP_DATA", cloud);
                    BaseSharedPreferences.setString("cloudType", cloudType);
                    BaseSharedPreferences.setString("familyID", familyId);
                    JSONObject jsonObject = new JSONObject(cloud);

                    cloudInfo = new CloudConfig(jsonObject, familyId);
                    cloudInfo.setCloudtype(cloudType);
                }
            } catch (JSONException e) {
                Logger.error(logTag, "", e);
            }
        }

        return cloudInfo;
    }

    /**
     * Serves the cached netopenCloudToken unless it is blank or getDFS forces a new one through
     * initCloudInfo and requestDfsToken.
     */
    public final void getDFSToken(boolean getDFS, final Callback<String> callback) {

        String netopenToken = BaseSharedPreferences.getString("netopenCloudToken");

        if (StringUtils.isEmpty(netopenToken) || getDFS) {

            initCloudInfo(CLOUD_APP, new Callback() {
                @Override
                public void exception(final ActionException e) {

                    callback.exception(e);
                }

                @Override
                public void handle(final Object o) {
                    // Only runs after initCloudInfo succeeds, so the CloudConfig always comes from
                    // the cache or a fresh refresh.
                    StorageUtil.requestDfsToken((CloudConfig) o, new Callback() {
                        @Override
                        public void exception(final ActionException e) {
                            if (callback != null) {
                                callback.exception(e);
                            }
                        }

                        @Override
                        public void handle(final Object o) {
                            String token = (String) o;

                            if (callback != null) {
                                callback.handle(token);
                            }
                        }
                    });

                }

            });
        } else {
            if (callback != null) {
                callback.handle(netopenToken);
            }
        }

    }

    /**
     * Sends client-credentials form fields to the config's domain; every outcome, including thrown
     * exceptions, is reported through exactly one callback call.
     */
    static void requestDfsToken(final CloudConfig config, final Callback callback) {
        final HwHttpUrlConnecttion connecttion = new HwHttpUrlConnecttion();
        final Request request = new Request();
        request.setMethod(Request.Method.POST);
        request.setServiceNumber(1008);
        try {

            String url = config.getDomain() + "/rest/storage/oauth/2.0/token?";
            Map<String, String> parameter = new HashMap<>();
            parameter.put("grant_type", "client_credentials");
            parameter.put("client_id", config.getAccessKey());
            parameter.put("client_secret", config.getSecretKey());

            request.setUrl(url);

            // The form parameters are passed separately from the request body.
            String response = connecttion.performRequest(request, parameter);

            if (StringUtils.isEmpty(response)) {
                Logger.error(logTag, "response is empty ");
                callback.exception(new ActionException("-6"));
            } else {
                JSONObject responseJson = new JSONObject(response);
                String result = JsonUtil.getParameter(responseJson, "error_code");

                // A blank or "-99999" code is reported as an exception carrying that code.
                if (StringUtils.isEmpty(result) || "-99999".equals(result)) {
                    result = JsonUtil.getParameter(responseJson, "error_code");
                    Logger.error(logTag, "response error_code " + result);
                    callback.exception(new ActionException(result));
                } else {
                    // Only "0" stores the access token and hands it over; any other code becomes
                    // an ActionException with that code.
                    if (result.equals("0")) {

                        String accessToke = JsonUtil.getParameter(responseJson, "access_token");
                        BaseSharedPreferences.setString("netopenCloudToken", accessToke);
                        callback.handle(accessToke);
                    } else {
                        callback.exception(new ActionException(result));
                    }

                }
            }

        } catch (IOException e) {
            // Network, parse and service errors all collapse to "-99999", so the original cause
            // survives only in the log.
            Logger.error(logTag, "get DFS token IOException");
            callback.exception(new ActionException("-99999"));
        } catch (JSONException e) {
            Logger.error(logTag, "get DFS token JSONException");
            callback.exception(new ActionException("-99999"));
        } catch (ActionException e) {
            Logger.error(logTag, "get DFS token ActionException");
            callback.exception(new ActionException("-99999"));
        }

    }
}
