/*
 * Builds the URLs for the app's REST requests, and holds the JSON keys, endpoint paths and status
 * codes those requests use. getPath reads the server and port from the MobileSDKInitalCache
 * singleton on every call. getUrl and postUrl add an endpoint path to that base, and getUrl also
 * adds the JSON parameters as an encoded query string. getErrorCode reads the error code from a
 * response object and falls back to a fixed sentinel. The nested classes hold only constants, and
 * the URL code uses just two of them: Method.CLOUD_TRANSMISSION and Params.ERRCODE.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接返回给APP请求的url
 *
 *
 */
@SuppressWarnings("squid:S1192")
public final class RestUtil {
    /**
     * Charset name that getUrl passes to JsonUtil.encodeParameters. Every Java platform must
     * support UTF-8, so this name should not itself cause the UnsupportedEncodingException that
     * getUrl catches.
     */
    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    /**
     * Log tag for the two catch blocks below: the fully qualified class name.
     */
    private static final String logTag = RestUtil.class.getName();

    /**
     * Private so the class cannot be created. All members are static helpers or nested constant
     * holders.
     */
    private RestUtil() {
    }

    public static String getPath() {
        return "https://" + MobileSDKInitalCache.getInstance().getServer() + ":" + MobileSDKInitalCache.getInstance().getPort()
                + "/";
    }

    /**
     * Uses the cached server but a fixed port, 10003, rather than the cached port that getPath
     * uses. A port change in the cache therefore does not affect this address.
     */
    public static String getWebSocketPath() {
        return "https://" + MobileSDKInitalCache.getInstance().getServer() + ":10003/";
    }

    public static String getUrl(final String RestType, final JSONObject params) {
        // The empty string is what the caller gets back when encoding fails. Callers should treat
        // "" as a failed build, not as a URL.
        String url = "";
        try {
            if (RestType.endsWith("?")) {
                url = getPath() + RestType + JsonUtil.encodeParameters(JsonUtil.jsonToMap(params), DEFAULT_PARAMS_ENCODING);
            } else {
                url = getPath() + RestType + "?" + JsonUtil.encodeParameters(JsonUtil.jsonToMap(params), DEFAULT_PARAMS_ENCODING);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, "", e);
        }
        return url;
    }

    public static String transmissionOntUrl() {
        return RestUtil.postUrl(Method.CLOUD_TRANSMISSION);
    }

    /**
     * Despite its name, params is an endpoint path and is added to the base unchanged. Nothing
     * adds '?', encodes, or checks for a duplicate slash, so a path with a leading slash gives
     * "//" after the port.
     */
    public static String postUrl(final String params) {
        return getPath() + params;
    }

    /**
     * Returns the errCode field as a string, or "-99999" when the key is missing. It also returns
     * "-99999" when getString throws a JSONException, which is logged. The sentinel lets callers
     * compare strings without a null check, but it must not clash with real server codes. object
     * must not be null, because has is called on it.
     */
    public static String getErrorCode(final JSONObject object) {
        String errCode = "-99999";
        try {
            if (object.has(Params.ERRCODE)) {
                errCode = object.getString(Params.ERRCODE);
            }
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        return errCode;
    }

    /**
     * String keys for JSON request and response fields, plus a few int settings. Several keys
     * share one literal and are interchangeable in a JSON object: "mac" (CLOUD_MAC,
     * SMART_DEVICE_MAC, AP_MAC), "name" (NEWNAME, DEVICE_NAME), "sn" (SN_LOWER, DEVICE_SN) and
     * "status" (DEVICE_STATUS, DEV_BAS_STATUS). Keys are case-sensitive, so SN and SN_LOWER, or
     * TOKEN and TOKEN_LOCAL, address different fields.
     */
    public static final class Params {
        public static final String TOKEN = "token";
        public static final String ACCOUNT = "account";
        public static final String LOGIN_PASS = "password";
        public static final String ONT_PLATFORMID = "PlatformID";
        /**
         * Has the same literal as SMARTHOME_KERNEL, and RPC_METHOD_KERNEL has the same literal as
         * SET_PLUG_IN_PARAMETER. Changing one of a pair does not change the other.
         */
        public static final String ONT_PLUGIN_NAME_KERNEL = "com.huawei.smarthome.kernel";
        public static final String ONT_PLUGIN_NAME = "plugin_manage_huawei_ont";
        public static final String RPC_METHOD_KERNEL = "SetPlug-inParameterValues";
        public static final String SMARTHOME_KERNEL = "com.huawei.smarthome.kernel";
        public static final String SMARTHOME_KERNEL_DRIVER = "com.huawei.smarthome.kernel.driver";
        public static final String SMARTHOME_KERNEL_P2P = "com.huawei.smarthome.kernel.p2p";
        public static final String SMARTHOME_PROXY = "com.huawei.smarthome.proxy";
        public static final String RPC_METHOD = "Post1";
        public static final String SET_PLUG_IN_PARAMETER = "SetPlug-inParameterValues";
        public static final String RETURN_PARAMETER = "return_Parameter";
        public static final String PARAMETER = "Parameter";
        public static final String TELIMEI = "telIMEI";
        public static final String SN = "SN";
        public static final String LOGIN_BEAN = "LOGIN_BEAN";
        public static final String CLIENTID = "clientId";
        /**
         * The key name "isIntellONT" does not match the constant's name. Use the literal when
         * reading payloads by hand.
         */
        public static final String PLATFORMID = "isIntellONT";
        public static final String VERIFYCODE_TYPE = "type";
        public static final String SCENCE_LIST = "sceneList";
        public static final String DEVICE_LIST = "deviceList";
        public static final String SCENCE = "scene";
        public static final String DEV = "device";
        public static final String PLUGINS_LIST = "pluginList";
        public static final String INITIALSTATE = "initialConfig";
        public static final String PERIOD_TIME = "periodTime";
        public static final String DELAYTIME = "delayTime";
        public static final String TRIGGER_MODE = "triggerMode";
        public static final String TENANTINFO_JSON = "TENANTINFO_JSON";
        public static final String DESCRIPTION = "description";
        public static final String PARA = "parameter";
        public static final String USER_EMAIL = "email";
        public static final String PHONEAPPURL = "PhoneAppURL";
        public static final String PPPOEACCOUNT = "pppoeAccount";
        public static final String FAMILYSTATE = "state";
        public static final String NEWNAME = "name";
        public static final String ACCOUNT_ID = "accountID";
        public static final String FAMILYID = "familyID";
        public static final String SERVERIP = "SERVERIP";
        public static final String SN_LOWER = "sn";
        public static final String TEMPLATE_NAME_LIST = "TemplateNameList";
        public static final String TEMPLATE_NAME = "TemplateName";
        public static final String CLIENT_DESCRIPTOR = "clientDescriptor";
        public static final String DEVICE_NAME = "name";
        public static final String PLUGIN_NAME = "pluginName";
        public static final String ACTION_LIST = "actionList";
        public static final String DIAL_MODE = "DialMode";
        public static final String FAILREASON = "FailReason";
        public static final String INTERNET_ACCESS_RIGHT = "InternetAccessRight";
        public static final String END_TIME = "EndTime";
        public static final String START_TIME = "StartTime";
        public static final String DURATION = "Duration";
        public static final String REPEAT_DAY = "RepeatDay";
        public static final String PPPOE_ACCOUNT = "Account";
        public static final String PPPOE_PASS = "Password";
        public static final String VENDOR = "Vendor";
        public static final String MODEL = "Model";
        public static final String WANNAME = "WANName";
        public static final String SPEEDUP = "Speedup";
        public static final String MACLIST = "MACList";
        public static final String CMDTYPE = "CmdType";
        public static final String STATUS = "Status";
        public static final String SEQUENCEID = "SequenceId";
        public static final String MAC = "MAC";
        public static final String BLACK_LIST = "BlackList";
        public static final String GPONSN = "gponSn";
        /**
         * An int size value, unlike the string keys around it.
         */
        public static final int DEVICE_INFO_SIZE = 8;
        public static final String WIFI_DEVICE_NUM = "Num";
        public static final String WIFI_DEVICE_INFO = "Info";
        public static final String TOKEN_LOCAL = "Token";
        public static final String LOCAL_TOKEN = "local_token";
        public static final String EVENT_LIST = "eventList";
        public static final String EVENT = "event";

        /**
         * Keys in lowerCamel case for device and brand fields. The capitalised keys elsewhere in
         * this class, such as Name, MAC and Status, match other payload formats and are not
         * aliases of these.
         */
        public static final String BRANDNAME = "brandName";
        public static final String DEVICE_BRAND = "brand";
        public static final String DEVICE_CLASS = "deviceClass";
        public static final String DEVICE_MODEL = "model";
        public static final String DEVICE_SN = "sn";
        public static final String DEVICE_STATUS = "status";
        public static final String GW_VENDOR = "vendor";
        public static final String DEPLOY_MODE_TYPE = "DeployModeType";
        public static final String NAME = "Name";
        public static final String SSID_INDEX = "SSIDIndex";
        public static final String LOCAL_ID = "ID";
        public static final String DEVICETYPENAME = "deviceTypeName";
        public static final String SEX = "sex";
        public static final String ACCESSTOKEN = "accessToken";
        public static final String SYMBOLIC_NAME = "symbolicName";
        public static final String REALM = "realm";
        public static final String LOCAL_PLUGIN_NAME = "Plugin_Name";
        public static final String LOCAL_RPCMETHOD = "RPCMethod";
        public static final String LOCAL_VERSION = "Version";
        public static final String MESSAGE_TYPE = "messageType";
        public static final String WIFI_TEST_SETTING = "WIFI_TEST_SETTING";
        public static final String BIND_SEARCH = "BIND_SEARCH";
        public static final String CHECK_ONT_AUTHER_PARAM = "CHECK_PASSWD_PARAM";
        public static final String LOCAL_USER_NAME = "LOCAL_USER_NAME";
        public static final String LOCAL_USER_PWD = "LOCAL_USER_PWD";
        /**
         * Cloud-side token and client keys. CLOUD_ACCESS_TOKEN, CLOUD_CLIENT_ID and
         * CLOUD_CLIENT_SECRET use snake_case. CLOUD_TOKEN and CLOUD_CLIENTID name the "return"
         * fields, which are separate from TOKEN and CLIENTID.
         */
        public static final String CLOUD_ACCESS_TOKEN = "access_token";
        public static final String CLOUD_CLIENTID = "returnClientId";
        public static final String CLOUD_TOKEN = "returnToken";
        public static final String XC_TOKEN = "xc_token";
        public static final String XC_CLIENTID = "xc_clientId";
        public static final String CLOUD_MAC = "mac";
        public static final String CLOUD_CLIENT_ID = "client_id";
        public static final String CLOUD_CLIENT_SECRET = "client_secret";
        public static final String CLOUD_STATUS = "CloudStatus";
        public static final String FAMILY_NAME = "familyName";
        public static final String PRODUCT_NAME = "productName";
        public static final String USER_PHOTO_MD5 = "photoMD5";
        public static final String SMART_DEVICE_MAC = "mac";
        public static final String MANUFACTURER = "manufacturer";
        public static final String LEDSTATUS = "LEDStatus";
        public static final String ENABLE = "enable";
        public static final String ORIGINAL_NAME = "originalName";
        public static final String RADIO_TYPE = "radioType";
        public static final String AP_MAC = "mac";
        public static final String ATTACH_MAC = "attachMAC";
        public static final String TRANSMIT_POWER_LEVEL = "TransmitPowerLevel";
        public static final String LOID = "LOID";
        /**
         * The success status is a string, so compare it with equals, never ==, against string
         * codes such as the value getErrorCode returns.
         */
        public static final String STATUS_OK = "0";
        public static final String IDLE_TIME = "IdleTime";
        public static final String DEVICT_TYPE = "devict_type";
        public static final String ROOM_ID = "roomId";
        public static final String ROOM_NAME = "roomName";
        public static final String ROOM_LIST = "roomList";
        public static final String PHONE_MAC = "phoneMac";
        /**
         * Separator literals: "/" and ":". They are the same characters getPath puts between host,
         * port and path.
         */
        public static final String SPRIT_SLASH = "/";
        public static final String COLON = ":";
        /**
         * A literal empty JSON object, so it can serve as a request body string without building a
         * JSONObject.
         */
        public static final String EMPTY_JSON = "{}";
        //行为管理 -- URL 过滤
        public static final String URL_FILTER_ENABLE = "UrlFilterEnable";
        public static final String URL_FILTER_LIST = "UrlFilterList";
        public static final String URL_FILTER_POLICY = "UrlFilterPolicy";
        /**
         * Type-name literals: "int", "enum" and "float".
         */
        public static final String INT_TYPE = "int";
        public static final String ENUM_TYPE = "enum";
        public static final String FLOAT_TYPE = "float";
        public static final String IS_AP = "isAP";
        public static final String DEVICENAME = "deviceName";

        public static final String ADMIN_ACCOUNT = "adminAccount";
        public static final String ADMIN_ACCOUNT_ID = "adminAccountId";
        public static final String BASIC_DEV_INFO = "basic";
        public static final String CHALLENGE_CODE = "ChallengeCode";
        public static final String DEVICEID = "deviceID";
        public static final String DEV_BAS_STATUS = "status";
        /**
         * The key getErrorCode looks up. If it changes here, every response parsed by getErrorCode
         * falls back to "-99999".
         */
        public static final String ERRCODE = "errCode";
        public static final String ERRDESC = "errDesc";
        /**
         * Int download timeout value. The unit is not set here, so check the consumer before you
         * change it.
         */
        public static final int HTTP_DOWNLOAD_TIMEOUT = 30000;
        public static final String ID = "id";
        public static final String ONLINE = "online";
        public static final String ONT_NAME = "ontName";
        /**
         * A version string value, not a JSON key like most members of this class.
         */
        public static final String ONT_VERSION = "1.0";
        public static final String PARENT_SN = "parentNode";
        public static final String PHONE = "phone";
        public static final String PLUGIN_TYPE = "pluginType";
        public static final String VER = "ver";
    }

    /**
     * Keys and settings for the cloud storage and OAuth exchange. Unlike most holders here, it is
     * not final.
     */
    public static class CloudParams {
        public static final String NETOPEN_TOKEN = "token";
        public static final String NETOPEN_CLIENT_ID = "NETOPEN_CLIENT_ID";
        public static final String NETOPEN_MAC = "NETOPEN_MAC";
        public static final String NETOPEN_IP = "NETOPEN_IP";
        public static final String NETOPEN_PORT = "NETOPEN_PORT";
        /**
         * CLOUD_GRANT_TYPE is a key and CLOUD_CLIENT_CREDENTIALS is its value. Together they form
         * the grant_type=client_credentials pair of the OAuth 2.0 client-credentials flow.
         */
        public static final String CLOUD_GRANT_TYPE = "grant_type";
        public static final String CLOUD_CLIENT_CREDENTIALS = "client_credentials";
        /**
         * The cs_ prefix keeps these cloud-storage credential keys apart from the plain account
         * and password keys in Params.
         */
        public static final String CLOUD_ACCESSTOKEN = "cs_accessToken";
        public static final String CLOUD_ACCOUNT = "cs_account";
        public static final String CLOUD_PASS = "cs_password";
        public static final String DOMAIN = "domain";
        public static final String REGION = "region";
        public static final String CLOUD_TYPE = "cloudType";
        public static final String BUCKET_ID = "bucketId";
        /**
         * Int value with no unit stated here. Check the consumer before you change it.
         */
        public static final int EFFEC_TIME = 3000000;
        public static final String CLOUD_SEQUENCENO = "sequenceNo";
        public static final String CLOUD_APP_DATA = "CLOUD_APP_DATA";
        public static final String CLOUD_FAMILY_DATA = "CLOUD_FAMILY_DATA";
    }

    /**
     * SN或者MAC地址换成临时参数
     */
    public static final class TempParams {
        /**
         * Both values are the same as their constant names, so each one acts as its own key.
         */
        public static final String TEMP_SN = "TEMP_SN";
        public static final String TEMP_MAC = "TEMP_MAC";
    }

    /**
     * Endpoint paths relative to the base from getPath. Paths ending in '?' expect a query string
     * from getUrl. Paths without it work with postUrl, or with getUrl, which adds the '?'. Paths
     * with "%s" must be filled with String.format first, one argument per placeholder;
     * DEVICE_FEATURE, for example, takes two.
     */
    public static final class Method {
        public static final String TANENT_INFO = "/rest/checkLoginNew?";
        public static final String SDK_INIT = "rest/checkLoginNew?";
        public static final String SDK_LOGOUT = "rest/loginOut?";
        public static final String USER_ACCOUNT_FINDPASS = "rest/findPassword?";
        public static final String MODIFY_SUB_ACCOUNT_PWD = "rest/app/1.0/user/modifySubAccountPwd";
        public static final String LOGIN = "rest/maintainapp/1.0/maintainers/login";
        public static final String LOGOUT = "rest/maintainapp/1.0/maintainers/logout";
        public static final String QUERY_OMUSER_LIST = "rest/app/consumer/v1/tenant/omuser-list?";
        public static final String REGISTER_ACCOUNT = "rest/registerAPPToServer?";
        public static final String CHANGE_PASS = "rest/modificationPassword?";
        public static final String SMS_EMAIL_NOTICE_REQUEST = "rest/app/1.0/userFamilyInfo?";
        public static final String QUERY_BROADBAND_USER = "rest/maintainapp/1.0/broadbanduser";
        public static final String GET_USER_INFO_BY_ACCOUNT = "rest/app/1.0/user/userAnonymousBindInfo?";
        public static final String CLOUD_QUERY = "rest/app/1.0/storage/query?";
        public static final String GET_ACCOUNTS_NEW = "rest/getAccountsNew?";
        public static final String REPLACEONT = "rest/app/1.0/replaceONT?";
        public static final String GET_FAMILY_ACCOUNT_INFO = "rest/getFamilyAccountInfo?";
        public static final String TRANS_ADMIN_RIGHTS = "rest/transferFamilyAdmin?";
        public static final String QUIT_FAMILY = "rest/quitFamily?";
        public static final String DEL_FAMILY = "rest/delFamily?";
        public static final String ADD_FAMILY_USERS = "rest/addFamilyUsers?";
        public static final String DEL_FAMILY_USERS = "rest/delFamilyUsers?";
        public static final String USER_FAMILY_INFO = "rest/app/1.0/userFamilyInfo";
        /**
         * There are two forms of the device-channel path: this one without '?' and DEVICE_CHANNEL
         * with it. Pick by builder: either works with getUrl, but only the form without '?' gives
         * a clean URL through postUrl.
         */
        public static final String TRANSMISSION_APP = "rest/deviceChannel";
        public static final String TRANSMISSION_ONT = "rest/TransmissionOnt?";

        public static final String OPERATE_APP = "rest/AppOperation?";
        public static final String QUERY_APPIMAGE = "rest/getAppImage?";
        public static final String QUERY_APP_INFO = "rest/getAppVersionInfo?";
        public static final String UPGRADE_ONT_SWVERSION = "rest/upgradeOntSWVersion?";
        public static final String BIND_ONT = "rest/bindNew?";
        public static final String UNBIND_ONT = "rest/unbindONTNew?";
        public static final String QUERY_NEW_FAMILY_NEWS = "rest/queryNewFamilyNews?";
        public static final String VERSION_NUM = "rest/queryAppversion?";
        public static final String QUERY_APP = "rest/queryApp?";
        public static final String GET_ONT_STATUS = "rest/app/1.0/smartgateway/query?";
        public static final String QUERY_PLUGIN = "rest/queryPlugin?";
        public static final String QUERY_ONT_SWVSERION = "rest/queryOntSWVersion?";
        public static final String FEEDBACK_SUGGESTION = "rest/saveFeedbackInfo?";
        /**
         * Has no "rest/" prefix, so it resolves directly under the server root.
         */
        public static final String FEEDBACK_LOG = "feedbackLogUpload?";
        public static final String ONT_UPDATE_PRE_PLUGIN = "rest/operatePrePluginUpdate?";
        public static final String TRANSMISSION_PLUGIN_AUTH = "rest/tpauth/redirectURL?";
        public static final String IS_ONT_NEED_UPDATE_PLUGIN = "rest/isNeedUpdate?";
        public static final String GET_USER_PHOTO = "rest/getUserPhoto?";
        public static final String PLUGIN_QUERY_PER_DATA = "rest/app/1.0/performance/queryHistPerList?";
        public static final String CLOUD_STORAGE_FILEINFO = "rest/storage/1.0/fileInfo?";
        public static final String CLOUD_STORAGE_FILELIST = "rest/storage/1.0/fileList?";
        public static final String CLOUD_STORAGE_TOKEN = "rest/storage/oauth/2.0/token?";
        public static final String CLOUD_STORAGE_ICON = "rest/storage/1.0/fileIcon?";
        public static final String CLOUD_STORAGE_DELETE = "rest/storage/1.0/delete?";
        public static final String CLOUD_STORAGE_GET_FILE = "rest/storage/1.0/file?";
        public static final String GET_CITIES = "rest/homenetworkservice/wifi-test/v1/cities";
        public static final String GET_FLOOR_PLANS = "rest/homenetworkservice/wifi-test/v1/floor-plans";
        public static final String VERIFY_PASSWORD = "rest/checkLoginOauth";
        public static final String SYSTEMMSGNOTIFY = "rest/app/1.0/systemMsgNotify";
        public static final String GATEWAY_TOKEN = "rest/smartgateway/oauth/2.0/token?";
        /**
         * Used by transmissionOntUrl, which needs no query string.
         */
        public static final String CLOUD_TRANSMISSION = "rest/maintainapp/1.0/smarthome/smartgateway/transmissionOnt";
        public static final String FIND_GATEWAY = "rest/maintainapp/1.0/smarthome/smartgateway/basic";
        public static final String GET_ACCESSTOKEN = "rest/omapp/msgpush/v1/accesstoken";
        public static final String FEEDBACK_PICTURE = "rest/app/1.0/feedback/feedbackPictureUpload?";
        public static final String QUERY_AP_VERSION = "rest/hgservice/app/v1/device-management/ap-version/query";
        public static final String UPGRADE_AP_VERSION = "rest/hgservice/app/v1/device-management/ap-version/upgrade";
        public static final String QUERY_AP_UPGRADE_STATUS = "rest/hgservice/app/v1/device-management/ap-upgrade-status/query";
        public static final String BIND_USER_INFO = "rest/systemSettingAPP";
        public static final String GET_SPEED_TEST_CONFIG = "rest/homenetworkservice/v1/speed-test/config";
        public static final String DEVICE_CHANNEL = "rest/deviceChannel?";
        public static final String NOTIFY_MSG_TO_FAMILY = "rest/notifyMsgToFamily?";
        public static final String FEEDBACK_PIC_DOWNLOAD = "rest/app/1.0/feedback/feedbackPictureDownload";
        public static final String EVALUATION_RESULTS = "rest/home-network-service/wifi-test/v1/evaluation-results?";
        public static final String CHECK_VERIFY_CODE = "rest/consumer/app/1.0/user/checkVerifyCode";
        public static final String QUEYR_PREPLUGIN_UPDATE_STATUS = "rest/app/smartgateway/plugin/update_progress?";
        public static final String GET_VERIFY_CODE = "rest/getVerifyCode?";
        /**
         * Takes one argument, the account to check, which String.format puts in place of %s before
         * the path is built into a URL.
         */
        public static final String JUDGE_ACCOUNT_EXIST = "rest/app/consumer/v1/user/accounts/%s";
        public static final String QUERY_FEEDBACK_LIST = "rest/app/1.0/feedback/feedback-list";
        public static final String GET_FEEDBACK_DETAIL = "rest/app/1.0/feedback/feedback-detail";
        public static final String FEEDBACK_EVALUATE = "rest/app/1.0/feedback/action/evaluate";
        public static final String MODIFY_ACCOUNT_REMARK = "rest/modifyAccountRemark?";
        public static final String QUERY_TURNSERVER_USERINFO = "rest/app/1.0/tunserver/query?";
        public static final String CREATE_SUBACCOUNT = "rest/app/1.0/family/CreateFamilyMember?";
        public static final String EVALUATION_WIFI_TEST = "rest/home-network-service/wifi-test/v1/evaluation-results/";
        /**
         * ACK_SELF_CHECK_RESULT and GET_SELF_CHECK_RESULT each take one %s argument in the same
         * position, so one value can fill either path.
         */
        public static final String ACK_SELF_CHECK_RESULT = "rest/app/home-network/v1/self-check/%s/self-check-results/actions/acknowledge";
        public static final String GET_SELF_CHECK_RESULT = "rest/app/home-network/v1/self-check/%s/self-check-results";
        public static final String DEVICE_FEATURE = "rest/home-gateway-proxy/v1/gateway-devices/%s/device-features/%s";
        public static final String UPLOAD_FILE_TO_FAMILY = "rest/uploadFileToFamily?";
    }

    /**
     * Keys for lists and codes exchanged during SDK binding and plugin setup.
     */
    public static final class SDKParams {
        public static final String BIND_FAMILY_LIST = "bindFamilyList";
        public static final String AUTH_CODE = "authCode";
        public static final String PLUGINDIR = "pluginDir";
        public static final String BIND_PPPOE_LIST = "bindPPPoEList";
        public static final String BIND_ONT_LIST = "bindONTList";

    }

    /**
     * Values for attached-device queries. ONLINE and OFFLINE are the strings "1" and "0", not
     * ints. QUERY_TYPE_CLOUD ("queryType") and QUERY_TYPE ("QueryType") differ only in case, so
     * use the one that matches the target payload. The STA, EXAP, ALL and ONT constants are the
     * values that go under those keys.
     */
    public static class AttachParams {
        public static final String ONLINE = "1";
        public static final String OFFLINE = "0";
        public static final String AP_INFO = "apInfo";
        public static final String GUEST_SSID = "GuestSSID";
        public static final String AP_NUM = "apNum";
        public static final String QUERY_TYPE_CLOUD = "queryType";
        public static final String QUERY_TYPE = "QueryType";
        public static final String QUERY_TYPE_STA = "STA";
        public static final String QUERY_TYPE_EXAP = "EXAP";
        public static final String QUERY_TYPE_ALL = "ALL";
        public static final String QUERY_TYPE_ONT = "ONT";
        public static final String ATTACH_DEV_INFO = "AttachDevInfo";
    }


    /**
     * ONT插件升级
     *
     */
    public static final class OntUpdateParam {
        /**
         * Keys for the version name and the version description in an ONT upgrade payload.
         */
        public static final String ONT_VERSION_NAME = "VersionName";
        public static final String ONT_VERSION_DESC = "VersionDescribe";
    }

    /**
     * 插件信息枚举类
     *
     */
    public static final class PluginParam {
        /**
         * Each group below is its own code space, and values repeat across groups; 0 and 1, for
         * example, appear in several. Compare a value only with constants from its own group.
         */
        public static final int STATUS_PLUGIN_TYPE = 0; //"有下载"
        public static final int STATUS_APP_TYPE = 1; //"只显示图标"
        public static final String PLUGIN_IS_CHARGED = "Y"; //"付费"
        public static final int STATUS_PLUGIN_RUNNING_STOP = 0;//停止
        public static final int STATUS_PLUGIN_RUNNING_START = 1;//开启
        public static final int STATUS_PLUGIN_RUNNING_DOWNLOAD = 2; //"下载中"
        public static final int STATUS_PLUGIN_RUNNING_UNINSTALL = 3;//"卸载中"
        public static final int STATUS_PLUGIN_RUNNING_PAY = 4;//"插件付费"
        public static final int STATUS_PLUGIN_RUNNING_REPAY = 5;//"插件续费"
        /**
         * The free flag is the reverse of what the numbers might suggest: 0 means charged and 1
         * means free. PLUGIN_IS_CHARGED, by contrast, uses the string "Y".
         */
        public static final int STATUS_PLUGIN_NOFREE = 0;//"付费"
        public static final int STATUS_PLUGIN_FREE = 1;//"免费"
        public static final int STATUS_NO = -1; //"不显示"
        public static final int STATUS_INSTALL = 1; //"安装"
        public static final int STATUS_UNINSTALL = 0; //"未安装"

        /**
         * Native-type codes are strings, not ints, so compare them with equals.
         */
        public static final String NATIVE_TYPE_NATIVE = "0"; //本地插件
        public static final String NATIVE_TYPE_EXTENAL = "1"; //外部插件
        public static final String NATIVE_TYPE_PHONE_ONLY = "2"; //仅手机端生效插件

        /**
         * The plugin category codes run from "0" to "5", with "0" for the speed-up type rather
         * than the first category.
         */
        public static final String PLUGIN_GREEN_NETWORK = "1"; //绿色上网插件类型
        public static final String PLUGIN_VIDEO_MONITOR = "2"; //视频监控插件类型
        public static final String PLUGIN_SMART_HOME = "3"; //智能家居插件类型
        public static final String PLUGIN_GATEWAY_APPLICATION = "4"; //网关应用插件类型
        public static final String PLUGIN_SPEEDUP = "0"; //游戏加速插件类型
        public static final String PLUGIN_OTHERS = "5"; //其他插件类型
        //插件下载完毕广播
        public static final String PLUGIN_DOWNLOAD_ACTION = "plugin.needautoupdate.download.complete";
        public static final String PLUGIN_TYPE_CORE = "core"; //核心类型插件
        public static final String PLUGIN_TYPE_DRIVE = "drive"; //系统级插件
        public static final String PLUGIN_TYPE_SERVICE = "service"; //系统级插件
        /**
         * PLUGIN_STATUS_VALID and PLUGIN_STATUS_INVALID are string codes "1" and "2". They are
         * separate from the int install and running states above.
         */
        public static final String PLUGIN_STATUS_VALID = "1";
        public static final String PLUGIN_STATUS_INVALID = "2";
        public static final String PLUGIN_PRELOAD_NO = "no";

        /**
         * A lower value means a stronger signal: 0 is strong and 2 is weak.
         */
        public static final int WIFI_POWERLEVEL_STRONG = 0; // 信号强度：强
        public static final int WIFI_POWERLEVEL_COMMON = 1; // 信号强度：中
        public static final int WIFI_POWERLEVEL_WEAK = 2;  // 信号强度：弱


        /**
         * Access-type codes 0 to 4. Codes 3 and 4 separate an AP from a device attached under that
         * AP.
         */
        public static final int DEV_TYPE_WIRE = 0; // 在线设备接入方式：有线
        public static final int DEV_TYPE_WIRELESS = 1; // 在线设备接入方式：无线（2.4G）
        public static final int DEV_TYPE_WIRELESS_VISITOR = 2; // 在线设备接入方式：无线（Visitor）
        public static final int DEV_TYPE_AP = 3; // 在线设备接入方式：AP
        public static final int DEV_TYPE_AP_LAN = 4; // 在线设备接入方式：AP（下联设备）


    }

    /**
     * 插件升级参数
     *
     */
    public static final class UpgradeParam {
        /**
         * Upgrade kinds 1 to 4 say what is being upgraded. The codes below them report outcomes:
         * negative values are failures or timeouts, and values from 100 upward are progress or
         * success.
         */
        public static final int UPDATE_TYPE_ONT_VERSION = 1;      //ONT设备软件版本在线升级
        public static final int UPDATE_TYPE_ONT_PLUGIN = 2;       //智能网关ONT插件在线升级
        public static final int UPDATE_TYPE_PHONE_PLUGIN = 3;     //APP插件在线升级
        public static final int UPDATE_TYPE_ORDER_PLUGIN = 4;   //APP 订购更新插件上线升级
        /**
         * Failure codes run from -1 to -8, with -100 and -103 for general version and plugin
         * failures. Each code names one upgrade kind and one failure mode, so a handler can find
         * both from the value alone.
         */
        public static final int ONT_PLUGIN_PLATFORM_NOT_READY = -7;  //ONT插件升级准备态失败
        public static final int COMMAND_FAIL_ONT_PLUGIN = -6;        //ONT插件升级命令无响应，安装超时
        public static final int COMMAND_FAIL_ONT_VERSION = -5;       //ONT版本升级命令无响应，安装超时
        public static final int COMMAND_FAIL_PHONE_PLUGIN = -8;      //插件升级命令无响应，安装超时
        public static final int ONT_PLUGIN_CHECKING_TIMEOUT = -2;    //ONT插件升级校验超时
        public static final int ONT_PLUGIN_UPGRADE_TIMEOUT = -3; //ONT插件升级超时
        public static final int PHONE_PLUGIN_UPGRADE_TIMEOUT = -4; //APP插件升级超时
        public static final int ONT_VERSION_UPGRADE_TIMEOUT = -1; //ONT版本升级超时
        public static final int ONT_VERSION_UPGRADE_FAILURE = -100;  // ONT版本升级
        /**
         * Positive progress codes for ONT version and plugin upgrades, from 100 to 104.
         */
        public static final int ONT_VERSION_UPGRADE_SUCCESS = 100;  // ONT升级已经开始,让app处理状态
        public static final int ONT_VERSION_UPGRADING = 101;  // ONT 升级中
        public static final int ONT_VERSION_BEGIN_UPGRADE = 102; // ONT 升级中 断开设备连接
        public static final int ONT_UPGRADE_COMPLETE = 102;  // ONT版本升级完成
        public static final int ONT_PLUGIN_UPGRADE_FAILURE = -103;  // ONT插件升级
        public static final int ONT_PLUGIN_UPGRADE_SUCCESS = 103;  // 插件升级成功,需要用户手动恢复出厂设置
        public static final int ONT_PLUGIN_UPGRADING = 104;  // ONT插件升级中
        /**
         * String keys for one upgrade entry: version, symbolic name, URL, upload time and plugin
         * type. PARAM_TYPE ("pluginType") and PLUGIN_TYPE ("Type") are different keys.
         */
        public static final String VERSION = "version";
        public static final String PARAM_NAME = "symbolicName";
        public static final String PARAM_URL = "url";
        public static final String PARAM_UPTIME = "uploadTime";
        public static final String PARAM_TYPE = "pluginType";
        public static final String PLUGIN_TYPE = "Type";
        public static final String PARAM_LIST_BEFORE_MAIN = "downList_before_main";
        /**
         * An action string sent when an ONT or plugin upgrade ends. ONT_VERSION_UPGRADE_TAG and
         * ONT_PLUGIN_UPGRADE_TAG below tell the two kinds apart.
         */
        public static final String ONT_UPGRADE_ACTION = "ont.version.plugin.upgrade.complete"; //ONT、插件升级完成广播  主APP收广播用于更新UI
        public static final String ONT_VERSION_UPGRADE_TAG = "ontVersion";
        public static final String ONT_PLUGIN_UPGRADE_TAG = "ontPlugin";

    }
}
