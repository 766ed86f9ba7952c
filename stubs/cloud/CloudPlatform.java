/*
 * Stand-in for the cloud platform, for tests and the runner (not the product's server).
 * Holds accounts, sessions, verify codes, gateways, families, apps, feedback and messages in
 * memory and answers the NETOPEN requests of the SDK. No SMS or mail is sent: verify codes go to
 * the log and to getVerifyCode*().
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The platform's data and its answers. Every public method is synchronized; CloudServer calls
 * {@link #handle} for each request.
 */
public class CloudPlatform {

    /** errCode values of the answers. */
    public static final String OK = "0";
    public static final String BAD_PARAM = "-5";
    public static final String REGISTERED = "009";
    public static final String TOKEN_INVALID = "012";
    public static final String WRONG_PASSWORD = "013";
    public static final String GATEWAY_BOUND = "015";
    public static final String INVALID_MAC = "016";
    public static final String WRONG_CODE = "017";
    public static final String NO_RIGHT = "018";
    public static final String NOT_MEMBER = "019";
    public static final String OFFLINE = "020";
    public static final String NOT_REGISTERED = "039";
    public static final String ACCOUNT_NOT_EXIST = "082";
    public static final String ALREADY_MEMBER = "084";
    public static final String SAME_PASSWORD = "102";
    public static final String FAILED = "999";

    static final class Account {
        String accountId;
        String userAccount;
        String phone = "";
        String email = "";
        String password;
        String nickName = "";
        String photo = "";
        String photoMD5 = "";
        String smsNotify = "DISABLE";
        long lastLoginTime;
    }

    static final class Session {
        String token;
        String clientId;
        String accountId;
    }

    static final class Code {
        String sessionId;
        String code;
        String type;
        String account;
    }

    static final class Gateway {
        String mac;
        String sn = "";
        String model = "";
        String vendor = "";
        String loid = "";
        String platformId = "";
        String deviceType = "";
        String pppoeAccount = "";
    }

    static final class Family {
        String familyId;
        String familyName;
        String mac;
        String adminId;
        /** accountID to the remark ("nikeName") the admin gave the member. */
        final Map<String, String> members = new LinkedHashMap<>();
        String smsNotify = "NOTCONFIG";
        String emailNotify = "NOTCONFIG";
        String offlineNotify = "";
        /** appID to appStatus ("2" installed); absent means "1" (not installed). */
        final Map<String, String> apps = new HashMap<>();
        /** appIDs bought for this family (only {@link #buyApp} adds one); others answer "3" (not bought). */
        final java.util.Set<String> bought = new java.util.HashSet<>();
    }

    static final class App {
        String appId;
        String appName;
        String appBrief;
        String symbolicName;
        String version;
        String nativeType;
        String image = "";
        String downloadUrl = "";
        String description = "";
        String company = "";
        int fileSize;
    }

    static final class Message {
        long sn;
        String familyId;
        String msgType = "EVENT";
        String msgSrcType;
        String msgSrc;
        String msgSrcName;
        String title;
        String content;
        String params;
        long time;
    }

    static final class Feedback {
        String feedbackId;
        String accountId;
        String userAccount;
        String familyId;
        String content;
        String email;
        String phone;
        String type;
        String evaluate = "";
        long time;
        final List<String> files = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, Gateway> gateways = new LinkedHashMap<>();
    private final Map<String, Family> families = new LinkedHashMap<>();
    private final Map<String, App> apps = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Feedback> feedbacks = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private long nextMsgSn = 1;
    private String[] latestAppVersion = {"", "", "", ""};
    private GatewayRelay gatewayRelay;
    private final PluginUpgrades pluginUpgrades = new PluginUpgrades();
    private final StorageQuery storageQuery = new StorageQuery();
    private final WifiTestCloud wifiTest = new WifiTestCloud();

    // ---------------------------------------------------------------- API for tests and the runner

    /** Latest verify code sent to this account (phone, mail or account name), or null. */
    public synchronized String getVerifyCode(String account) {
        String found = null;
        for (Code code : codes.values()) {
            if (account != null && account.equals(code.account)) {
                found = code.code;
            }
        }
        return found;
    }

    /** Verify code of the given sessionId, or null. */
    public synchronized String getVerifyCodeBySession(String sessionId) {
        Code code = codes.get(sessionId);
        return code == null ? null : code.code;
    }

    /** Latest verify code of all, or null. */
    public synchronized String getLastVerifyCode() {
        String found = null;
        for (Code code : codes.values()) {
            found = code.code;
        }
        return found;
    }

    /** Creates an account without the verify code step; returns its accountID. */
    public synchronized String addAccount(String account, String password) {
        Account a = newAccount(account, password, isPhone(account) ? "1" : (account.contains("@") ? "2" : "3"));
        return a.accountId;
    }

    /** Makes a gateway known to the platform (it answers NORMAL to the register-status query). */
    public synchronized void addGateway(String mac, String sn, String model, String vendor) {
        Gateway gateway = gateway(mac);
        gateway.sn = nz(sn);
        gateway.model = nz(model);
        gateway.vendor = nz(vendor);
    }

    /** Binds a gateway to an account as the family's admin, as a finished bind would; returns the familyID. */
    public synchronized String bindGateway(String account, String mac, String familyName) {
        return newFamily(findAccount(account), mac, familyName).familyId;
    }

    /** Puts an application into the store; image is Base64 PNG/JPEG text or "". */
    public synchronized void addApp(String appId, String appName, String appBrief, String symbolicName, String version,
            String nativeType, String image, String downloadUrl, String description, int fileSize, String company) {
        App app = new App();
        app.appId = appId;
        app.appName = appName;
        app.appBrief = nz(appBrief);
        app.symbolicName = symbolicName;
        app.version = nz(version);
        app.nativeType = nz(nativeType);
        app.image = nz(image);
        app.downloadUrl = nz(downloadUrl);
        app.description = nz(description);
        app.fileSize = fileSize;
        app.company = nz(company);
        apps.put(appId, app);
    }

    /** Marks an application bought for a family, as a finished payment would (nothing else buys). */
    public synchronized void buyApp(String familyId, String appId) {
        families.get(familyId).bought.add(appId);
    }

    /** The storage query's answer (rest/app/1.0/storage/query); see StorageQuery. */
    public StorageQuery getStorageQuery() {
        return storageQuery;
    }

    /** Gateway plug-in upgrades the platform offers (rest/isNeedUpdate and the upgrade progress). */
    public PluginUpgrades getPluginUpgrades() {
        return pluginUpgrades;
    }

    /** Adds a message to a family (as a gateway or plug-in would); returns its serial number. */
    public long addMessage(String familyId, String msgSrcType, String msgSrc, String title, String content) {
        return addMessage(familyId, msgSrcType, msgSrc, title, content, "{}");
    }

    /**
     * Adds a message with the params its sender gives, a JSON object's text (a device's alarm
     * names the device's DEVICE_SN, a scene run the scene's id and name); returns its serial number.
     */
    public synchronized long addMessage(String familyId, String msgSrcType, String msgSrc, String title, String content,
            String params) {
        Message m = new Message();
        m.sn = nextMsgSn++;
        m.familyId = familyId;
        m.msgSrcType = nz(msgSrcType);
        m.msgSrc = nz(msgSrc);
        m.msgSrcName = nz(msgSrc);
        m.title = nz(title);
        m.content = nz(content);
        m.params = params;
        m.time = System.currentTimeMillis();
        messages.add(m);
        PushServer.messageAdded(this, m.familyId, m.sn);
        return m.sn;
    }

    /** Answer of the latest-app-version query. */
    public synchronized void setLatestAppVersion(String verName, String verCode, String apkUrl, String updateContent) {
        latestAppVersion = new String[] {nz(verName), nz(verCode), nz(apkUrl), nz(updateContent)};
    }

    /** familyID of the family bound to this gateway, or null. */
    public synchronized String getFamilyIdByMac(String mac) {
        Family family = familyByMac(mac);
        return family == null ? null : family.familyId;
    }

    /** Makes the account a member of the gateway's family, as an accepted invitation does. */
    public synchronized void addFamilyMember(String mac, String account) {
        familyByMac(mac).members.put(findAccount(account).accountId, account);
    }

    /** Accounts of the gateway's family, admin included. */
    public synchronized List<String> getFamilyMembers(String mac) {
        List<String> list = new ArrayList<>();
        for (String accountId : familyByMac(mac).members.keySet()) {
            list.add(accounts.get(accountId).userAccount);
        }
        return list;
    }

    /** Feedback texts received so far. */
    public synchronized List<String> getFeedbackContents() {
        List<String> list = new ArrayList<>();
        for (Feedback feedback : feedbacks.values()) {
            list.add(feedback.content);
        }
        return list;
    }

    /** Files uploaded with the feedbacks so far, as "fileType:fileName:size". */
    public synchronized List<String> getFeedbackFiles() {
        List<String> list = new ArrayList<>();
        for (Feedback feedback : feedbacks.values()) {
            list.addAll(feedback.files);
        }
        return list;
    }

    /** Sets the hook that carries rest/deviceChannel and rest/TransmissionOnt to a gateway. */
    public synchronized void setGatewayRelay(GatewayRelay relay) {
        this.gatewayRelay = relay;
    }

    // ---------------------------------------------------------------- request dispatch

    /**
     * Answers one request.
     *
     * @param method HTTP method
     * @param path path without the leading "/" and the trailing "?"
     * @param p query, body and header values merged (values as text)
     * @return the answer, or null for "no such path" (HTTP 404)
     */
    public JsonObject handle(String method, String path, Map<String, String> p) {
        GatewayRelay relay;
        JsonObject packet;
        if (path.startsWith(FEATURES_PREFIX)) {
            return deviceFeatures(path, p);
        }
        synchronized (this) {
            if (!"rest/deviceChannel".equals(path) && !"rest/TransmissionOnt".equals(path)) {
                return handleLocked(method, path, p);
            }
            Account caller = caller(p);
            if (caller == null) {
                return err(TOKEN_INVALID, "token invalid");
            }
            Family family = familyByMac(p.get("MAC"));
            if (family == null || !family.members.containsKey(caller.accountId)) {
                return err(INVALID_MAC, "Invalid MAC");
            }
            relay = gatewayRelay;
            packet = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                packet.addProperty(e.getKey(), e.getValue());
            }
        }
        // the gateway is asked outside the lock
        String answer = relay == null ? null : relay.relay(path, p.get("MAC"), packet);
        if (answer == null) {
            return err(OFFLINE, "ONT offline");
        }
        JsonObject reply = new JsonParser().parse(answer).getAsJsonObject();
        if (!reply.has("errCode")) {
            reply.addProperty("errCode", OK);
        }
        return reply;
    }

    private static final String FEATURES_PREFIX = "rest/home-gateway-proxy/v1/gateway-devices/";

    /**
     * GET rest/home-gateway-proxy/v1/gateway-devices/{mac}/device-features/{name,name,...}:
     * {errCode "0", features: {name: {featureName, featureValue, hasFeature}}} as the gateway
     * reports them; null (404) when the gateway does not answer.
     */
    private JsonObject deviceFeatures(String path, Map<String, String> p) {
        String[] parts = path.substring(FEATURES_PREFIX.length()).split("/");
        if (parts.length != 3 || !"device-features".equals(parts[1])) {
            return null;
        }
        GatewayRelay relay;
        synchronized (this) {
            Account caller = caller(p);
            if (caller == null) {
                return err(TOKEN_INVALID, "token invalid");
            }
            Family family = familyByMac(parts[0]);
            if (family == null || !family.members.containsKey(caller.accountId)) {
                return err(INVALID_MAC, "Invalid MAC");
            }
            relay = gatewayRelay;
        }
        List<String> names = new ArrayList<>();
        for (String name : parts[2].split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        JsonObject features = relay == null ? null : relay.features(parts[0], names);
        if (features == null) {
            return null;
        }
        JsonObject r = ok();
        r.add("features", features);
        return r;
    }

    private JsonObject handleLocked(String method, String path, Map<String, String> p) {
        switch (path) {
            case "rest/app/global-config/v1/interface-version":
                return null;
            case "rest/checkLoginNew":
                return checkLogin(p);
            case "rest/loginOut":
                return logout(p);
            case "rest/getVerifyCode":
                return getVerifyCodeReq(p);
            case "rest/registerAPPToServer":
                return register(p);
            case "rest/findPassword":
                return findPassword(p);
            case "rest/modificationPassword":
                return modifyPassword(p);
            case "rest/app/1.0/user/userAnonymousBindInfo":
                return anonymousBindInfo(p);
            case "rest/consumer/app/1.0/user/checkVerifyCode":
                return checkCode(p.get("sessionID"), p.get("securityCode"), p.get("account"), false)
                        ? ok() : err(WRONG_CODE, "wrong verify code");
            case "rest/app/1.0/tunserver/query":
                return caller(p) == null ? err(TOKEN_INVALID, "token invalid") : TurnServer.query(p);
            default:
                break;
        }
        if (path.startsWith("rest/app/consumer/v1/user/accounts/")) {
            String account = path.substring("rest/app/consumer/v1/user/accounts/".length());
            return findAccount(account) == null ? err(ACCOUNT_NOT_EXIST, "account does not exist") : ok();
        }
        if ("rest/queryAppversion".equals(path)) {
            JsonObject r = ok();
            r.addProperty("verName", latestAppVersion[0]);
            r.addProperty("verCode", latestAppVersion[1]);
            r.addProperty("apkUrl", latestAppVersion[2]);
            r.addProperty("updateContent", latestAppVersion[3]);
            return r;
        }
        if (StorageQuery.PATH.equals(path)) {
            Family family = familyByMac(p.get("MAC"));
            return caller(p) == null ? err(TOKEN_INVALID, "token invalid")
                    : storageQuery.answer(family == null ? "" : family.familyId);
        }
        if (WifiTestCloud.serves(path)) {
            return caller(p) == null ? err(TOKEN_INVALID, "token invalid") : wifiTest.answer(method, path, p);
        }
        if (!isKnownUserPath(path)) {
            return null;
        }
        Account caller = caller(p);
        if (caller == null) {
            return err(TOKEN_INVALID, "token invalid");
        }
        switch (path) {
            case "rest/systemSettingAPP":
                return systemSetting(caller, p);
            case "rest/bindNew":
                return bind(caller, p);
            case "rest/delFamily":
                return delFamily(caller, p);
            case "rest/app/1.0/replaceONT":
                return replaceOnt(caller, p);
            case "rest/getFamilyAccountInfo":
                return familyAccountInfo(caller, p);
            case "rest/getUserPhoto":
                return userPhotos(p);
            case "rest/addFamilyUsers":
                return addFamilyUsers(caller, p);
            case "rest/delFamilyUsers":
                return delFamilyUsers(caller, p);
            case "rest/quitFamily":
                return quitFamily(caller, p);
            case "rest/modifyAccountRemark":
                return modifyRemark(caller, p);
            case "rest/transferFamilyAdmin":
                return transferAdmin(caller, p);
            case "rest/app/1.0/family/CreateFamilyMember":
                return createFamilyMember(caller, p);
            case "rest/app/1.0/user/modifySubAccountPwd":
                return modifySubAccountPwd(caller, p);
            case "rest/checkLoginOauth":
                return verifyPassword(caller, p);
            case "rest/app/1.0/userFamilyInfo":
                return notifyConfig(caller, method, p);
            case "rest/app/1.0/smartgateway/query":
                return gatewayStatus(p);
            case "rest/getAccountsNew":
                return familyRegisterInfo(caller, p);
            case "rest/queryApp":
                return queryApp(caller, p);
            case "rest/getAppImage":
                return appImages(p);
            case "rest/getAppVersionInfo":
                return appVersionInfo(p);
            case "rest/AppOperation":
                return appOperation(caller, p);
            case "rest/saveFeedbackInfo":
                return saveFeedback(caller, p);
            case "rest/app/1.0/feedback/feedback-list":
                return feedbackList(caller);
            case "rest/app/1.0/feedback/feedback-detail":
                return feedbackDetail(caller, p);
            case "rest/app/1.0/feedback/action/evaluate":
                return evaluate(caller, p);
            case "rest/app/1.0/systemMsgNotify":
                return offlineNotify(caller, method, p);
            case "rest/queryNewFamilyNews":
                return queryMessages(caller, p);
            case "rest/notifyMsgToFamily":
                return sendMessage(caller, p, p.get("msgContent"));
            case "rest/uploadFileToFamily":
                return sendMessage(caller, p, "file uploaded: " + nz(p.get("fileName")));
            case "rest/isNeedUpdate":
            case "rest/operatePrePluginUpdate":
            case "rest/app/smartgateway/plugin/update_progress":
                return pluginUpgrades.handle(path, p);
            case "rest/queryPlugin":
                return queryPlugin(caller, p);
            default:
                return null;
        }
    }

    private static boolean isKnownUserPath(String path) {
        switch (path) {
            case "rest/systemSettingAPP":
            case "rest/bindNew":
            case "rest/delFamily":
            case "rest/app/1.0/replaceONT":
            case "rest/getFamilyAccountInfo":
            case "rest/getUserPhoto":
            case "rest/addFamilyUsers":
            case "rest/delFamilyUsers":
            case "rest/quitFamily":
            case "rest/modifyAccountRemark":
            case "rest/transferFamilyAdmin":
            case "rest/app/1.0/family/CreateFamilyMember":
            case "rest/app/1.0/user/modifySubAccountPwd":
            case "rest/checkLoginOauth":
            case "rest/app/1.0/userFamilyInfo":
            case "rest/app/1.0/smartgateway/query":
            case "rest/getAccountsNew":
            case "rest/queryApp":
            case "rest/getAppImage":
            case "rest/getAppVersionInfo":
            case "rest/AppOperation":
            case "rest/saveFeedbackInfo":
            case "rest/app/1.0/feedback/feedback-list":
            case "rest/app/1.0/feedback/feedback-detail":
            case "rest/app/1.0/feedback/action/evaluate":
            case "rest/app/1.0/systemMsgNotify":
            case "rest/queryNewFamilyNews":
            case "rest/notifyMsgToFamily":
            case "rest/uploadFileToFamily":
            case "rest/isNeedUpdate":
            case "rest/operatePrePluginUpdate":
            case "rest/app/smartgateway/plugin/update_progress":
            case "rest/queryPlugin":
                return true;
            default:
                return false;
        }
    }

    /** A multipart upload of a feedback file (log or screenshot); answers "0" or an error code. */
    public synchronized String upload(Map<String, String> p, String fileName, int size) {
        if (caller(p) == null) {
            return TOKEN_INVALID;
        }
        Feedback feedback = feedbacks.get(nz(p.get("feedbackId")));
        if (feedback == null) {
            return BAD_PARAM;
        }
        feedback.files.add(nz(p.get("fileType")) + ":" + (fileName == null ? p.get("fileName") : fileName) + ":" + size);
        CloudServer.log("feedback " + feedback.feedbackId + " got file " + fileName + " (" + size + " bytes)");
        return OK;
    }

    // ---------------------------------------------------------------- login

    private JsonObject checkLogin(Map<String, String> p) {
        String token = p.get("token");
        if (!isEmpty(token)) {
            Session session = sessions.get(token);
            if (session == null || !session.clientId.equals(nz(p.get("clientId")))) {
                return err(TOKEN_INVALID, "token invalid");
            }
            return loginReply(accounts.get(session.accountId), session);
        }
        Account account = findAccount(p.get("account"));
        if (account == null) {
            return err(NOT_REGISTERED, "account not registered");
        }
        if (!account.password.equals(p.get("password"))) {
            return err(WRONG_PASSWORD, "wrong password");
        }
        Session session = new Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.clientId = UUID.randomUUID().toString().replace("-", "");
        session.accountId = account.accountId;
        sessions.put(session.token, session);
        account.lastLoginTime = System.currentTimeMillis();
        CloudServer.log("login " + account.userAccount + " -> token " + session.token);
        return loginReply(account, session);
    }

    private JsonObject logout(Map<String, String> p) {
        Session session = sessions.get(nz(p.get("token")));
        if (session == null) {
            return err(TOKEN_INVALID, "token invalid");
        }
        sessions.remove(session.token);
        return ok();
    }

    private JsonObject loginReply(Account account, Session session) {
        JsonObject r = familyArrays(account);
        r.addProperty("errDesc", "");
        r.addProperty("returnToken", session.token);
        r.addProperty("returnClientId", session.clientId);
        r.addProperty("accountID", account.accountId);
        r.addProperty("userAccount", account.userAccount);
        r.addProperty("nickName", account.nickName);
        r.addProperty("phone", account.phone);
        r.addProperty("email", account.email);
        r.addProperty("photoMD5", account.photoMD5);
        r.addProperty("isDefaultAccount", "0");
        r.addProperty("isDefaultPwd", "0");
        r.addProperty("isDeveloper", "1");
        r.addProperty("pwdRemainValidDays", "");
        r.add("forwardRouteTable", new JsonArray());
        return r;
    }

    /** errCode "0" and the caller's families as JSON arrays (login, bind and replace answers). */
    private JsonObject familyArrays(Account account) {
        JsonObject r = ok();
        JsonArray pppoe = new JsonArray();
        JsonArray familyList = new JsonArray();
        JsonArray ontList = new JsonArray();
        for (Family family : familiesOf(account)) {
            Gateway gateway = gateway(family.mac);
            JsonObject pp = new JsonObject();
            pp.addProperty("familyID", family.familyId);
            pp.addProperty("PPPoEAccount", gateway.pppoeAccount);
            pppoe.add(pp);
            JsonObject f = new JsonObject();
            f.addProperty("familyID", family.familyId);
            f.addProperty("familyName", family.familyName);
            f.addProperty("state", "active");
            f.addProperty("adminAccountId", family.adminId);
            f.addProperty("adminAccount", accounts.get(family.adminId).userAccount);
            f.addProperty("mac", family.mac);
            familyList.add(f);
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : ontFields(family, gateway).entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            ontList.add(o);
        }
        r.add("bindPPPoEList", pppoe);
        r.add("bindFamilyList", familyList);
        r.add("bindONTList", ontList);
        return r;
    }

    private static Map<String, String> ontFields(Family family, Gateway gateway) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("familyID", family.familyId);
        o.put("mac", family.mac);
        o.put("sn", gateway.sn);
        o.put("model", gateway.model);
        o.put("LOID", gateway.loid);
        o.put("PlatformID", gateway.platformId);
        o.put("vendor", gateway.vendor);
        o.put("devict_type", gateway.deviceType);
        o.put("ontName", family.familyName);
        o.put("isIntellONT", "1");
        o.put("initialConfig", "");
        o.put("PPPoEAccount", gateway.pppoeAccount);
        o.put("Online", "1");
        return o;
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject getVerifyCodeReq(Map<String, String> p) {
        String type = nz(p.get("type"));
        String account = nz(p.get("account"));
        if (type.startsWith("REGISTER_BY_") && !account.isEmpty() && findAccount(account) != null) {
            return err(REGISTERED, "account already registered");
        }
        if (type.startsWith("FIND_PASSWORD_") && findAccount(account) == null) {
            return err(NOT_REGISTERED, "account not registered");
        }
        if (type.startsWith("CHECK_USER_BIND_") || "TRANSFER_ADMIN_RIGHTS".equals(type)) {
            Account caller = caller(p);
            if (caller == null) {
                return err(TOKEN_INVALID, "token invalid");
            }
            if ("TRANSFER_ADMIN_RIGHTS".equals(type)) {
                account = caller.userAccount;
            } else if (findAccount(account) != null) {
                return err(REGISTERED, "already bound to an account");
            }
        }
        Code code = new Code();
        code.sessionId = UUID.randomUUID().toString().replace("-", "");
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.type = type;
        code.account = account;
        codes.put(code.sessionId, code);
        CloudServer.log("verify code " + code.code + " for '" + account + "' (" + type + "), sessionId "
                + code.sessionId);
        JsonObject r = ok();
        r.addProperty("sessionId", code.sessionId);
        return r;
    }

    private boolean checkCode(String sessionId, String securityCode, String account, boolean consume) {
        Code code = codes.get(nz(sessionId));
        if (code == null || !code.code.equals(securityCode)) {
            return false;
        }
        if (!isEmpty(code.account) && !isEmpty(account) && findAccount(code.account) != null
                && findAccount(code.account) != findAccount(account)) {
            return false;
        }
        if (!isEmpty(code.account) && !isEmpty(account) && findAccount(code.account) == null
                && !code.account.equals(account)) {
            return false;
        }
        if (consume) {
            codes.remove(code.sessionId);
        }
        return true;
    }

    private JsonObject register(Map<String, String> p) {
        String account = nz(p.get("account"));
        String password = nz(p.get("password"));
        if (account.isEmpty() || password.isEmpty() || !password.equals(nz(p.get("repassword")))) {
            return err(BAD_PARAM, "account or password invalid");
        }
        if (findAccount(account) != null) {
            return err(REGISTERED, "account already registered");
        }
        if (!checkCode(p.get("sessionID"), p.get("securityCode"), account, true)) {
            return err(WRONG_CODE, "wrong verify code");
        }
        Account a = newAccount(account, password, nz(p.get("acct_type")));
        CloudServer.log("registered " + account + " as " + a.accountId);
        if (!isEmpty(p.get("MAC"))) {
            if (familyByMac(p.get("MAC")) != null) {
                return err(GATEWAY_BOUND, "gateway already bound");
            }
            newFamily(a, p.get("MAC"), p.get("familyName"));
        }
        return ok();
    }

    private Account newAccount(String account, String password, String acctType) {
        Account a = new Account();
        a.accountId = String.valueOf(100000 + nextId++);
        a.userAccount = account;
        a.password = password;
        if ("1".equals(acctType)) {
            a.phone = account;
        } else if ("2".equals(acctType)) {
            a.email = account;
        }
        accounts.put(a.accountId, a);
        return a;
    }

    private JsonObject findPassword(Map<String, String> p) {
        Account account = findAccount(p.get("account"));
        if (account == null) {
            return err(NOT_REGISTERED, "account not registered");
        }
        String password = nz(p.get("password"));
        if (password.isEmpty() || !password.equals(nz(p.get("repassword")))) {
            return err(BAD_PARAM, "password invalid");
        }
        if (!checkCode(p.get("sessionID"), p.get("securityCode"), p.get("account"), true)) {
            return err(WRONG_CODE, "wrong verify code");
        }
        account.password = password;
        return ok();
    }

    private JsonObject modifyPassword(Map<String, String> p) {
        Account account = isEmpty(p.get("username")) ? caller(p) : findAccount(p.get("username"));
        if (account == null) {
            return isEmpty(p.get("username")) ? err(TOKEN_INVALID, "token invalid")
                    : err(NOT_REGISTERED, "account not registered");
        }
        if (!account.password.equals(p.get("oldpassword"))) {
            return err(WRONG_PASSWORD, "wrong password");
        }
        String newPassword = nz(p.get("newpasswordkey"));
        if (newPassword.isEmpty()) {
            return err(BAD_PARAM, "new password empty");
        }
        if (newPassword.equals(account.password)) {
            return err(SAME_PASSWORD, "new password same as the old one");
        }
        account.password = newPassword;
        return ok();
    }

    private JsonObject anonymousBindInfo(Map<String, String> p) {
        Account account = findAccount(p.get("account"));
        if (account == null) {
            return err(ACCOUNT_NOT_EXIST, "account does not exist");
        }
        JsonObject r = ok();
        r.addProperty("email", account.email);
        r.addProperty("phone", account.phone);
        return r;
    }

    private JsonObject verifyPassword(Account caller, Map<String, String> p) {
        Account account = isEmpty(p.get("account")) ? caller : findAccount(p.get("account"));
        if (account == null || !account.password.equals(p.get("password"))) {
            return err(WRONG_PASSWORD, "wrong password");
        }
        return ok();
    }

    /** rest/systemSettingAPP: the request is the JSON text under "systemPara". */
    private JsonObject systemSetting(Account caller, Map<String, String> p) {
        JsonObject para = parseObject(p.get("systemPara"));
        String setType = str(para, "setType");
        JsonObject result = new JsonObject();
        switch (setType) {
            case "GET_FAMILY_INFO": {
                JsonObject r = ok();
                List<String> wanted = new ArrayList<>();
                if (para.has("familyIDList") && para.get("familyIDList").isJsonArray()) {
                    for (JsonElement e : para.getAsJsonArray("familyIDList")) {
                        wanted.add(e.getAsString());
                    }
                }
                List<Map<String, String>> onts = new ArrayList<>();
                List<Map<String, String>> fams = new ArrayList<>();
                for (Family family : familiesOf(caller)) {
                    if (!wanted.isEmpty() && !wanted.contains(family.familyId)) {
                        continue;
                    }
                    onts.add(ontFields(family, gateway(family.mac)));
                    Map<String, String> f = new LinkedHashMap<>();
                    f.put("familyID", family.familyId);
                    f.put("familyName", family.familyName);
                    f.put("adminAccount", accounts.get(family.adminId).userAccount);
                    f.put("state", "active");
                    f.put("adminAccountId", family.adminId);
                    fams.add(f);
                }
                // the SDK reads these two as Java Map.toString text ("[{k=v, k=v}, {...}]")
                r.addProperty("bindONTList", mapListText(onts));
                r.addProperty("bindFamilyList", mapListText(fams));
                return r;
            }
            case "BIND_USER_INFO": {
                String value = str(para, "bindingParam");
                if (!checkCode(str(para, "sessionID"), str(para, "securityCode"), value, true)) {
                    return err(WRONG_CODE, "wrong verify code");
                }
                Account other = findAccount(value);
                if (other != null && other != caller) {
                    return err(REGISTERED, "already bound to an account");
                }
                if ("2".equals(str(para, "bindType")) || value.contains("@")) {
                    caller.email = value;
                } else {
                    caller.phone = value;
                }
                return ok();
            }
            case "SET_USER_ACCOUNT": {
                String value = str(para, "bindingParam");
                Account other = findAccount(value);
                if (value.isEmpty() || (other != null && other != caller)) {
                    return err(REGISTERED, "account already registered");
                }
                caller.userAccount = value;
                return ok();
            }
            case "SET_USER_PHOTO":
                caller.photo = str(para, "photo");
                caller.photoMD5 = md5(caller.photo);
                result.addProperty("photoMD5", caller.photoMD5);
                break;
            case "GET_USER_PHOTO":
                result.addProperty("photo", caller.photo);
                result.addProperty("photoMD5", caller.photoMD5);
                break;
            case "SET_USER_INFO":
                caller.nickName = str(para, "name");
                return ok();
            case "GET_USER_INFO":
                result.addProperty("photoMD5", caller.photoMD5);
                result.addProperty("phone", caller.phone);
                result.addProperty("email", caller.email);
                result.addProperty("name", caller.nickName);
                result.addProperty("userAccount", caller.userAccount);
                break;
            case "GET_BIND_USER_INFO": {
                JsonArray list = new JsonArray();
                if (!caller.phone.isEmpty()) {
                    list.add(bindInfo("1", caller.phone));
                }
                if (!caller.email.isEmpty()) {
                    list.add(bindInfo("2", caller.email));
                }
                result.add("bindInfoList", list);
                break;
            }
            case "SET_FAMILY_NAME": {
                Family family = families.get(str(para, "familyID"));
                if (family == null || !family.members.containsKey(caller.accountId)) {
                    return err(INVALID_MAC, "Invalid MAC");
                }
                family.familyName = str(para, "name");
                return ok();
            }
            case "GET_FAMILY_EXT_INFO":
                return ok();
            default:
                return err(BAD_PARAM, "unknown setType " + setType);
        }
        JsonObject r = ok();
        r.addProperty("systemParaResult", result.toString());
        return r;
    }

    private static JsonObject bindInfo(String bindType, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("bindType", bindType);
        o.addProperty("bindingParam", value);
        o.addProperty("isDefaultAccount", "0");
        return o;
    }

    // ---------------------------------------------------------------- gateways and families

    private JsonObject bind(Account caller, Map<String, String> p) {
        String mac = nz(p.get("MAC"));
        if (mac.isEmpty()) {
            return err(BAD_PARAM, "MAC empty");
        }
        if (familyByMac(mac) != null) {
            return err(GATEWAY_BOUND, "gateway already bound to a family");
        }
        Family family = newFamily(caller, mac, p.get("familyName"));
        JsonObject r = familyArrays(caller);
        r.addProperty("createFamilyID", family.familyId);
        return r;
    }

    private Family newFamily(Account admin, String mac, String familyName) {
        gateway(mac);
        Family family = new Family();
        family.familyId = "F" + (nextId++);
        family.familyName = isEmpty(familyName) ? admin.userAccount + "'s gateway" : familyName;
        family.mac = mac;
        family.adminId = admin.accountId;
        family.members.put(admin.accountId, "");
        families.put(family.familyId, family);
        CloudServer.log("gateway " + mac + " bound: family " + family.familyId + ", admin " + admin.userAccount);
        return family;
    }

    private JsonObject delFamily(Account caller, Map<String, String> p) {
        Family family = families.get(nz(p.get("familyID")));
        if (family == null) {
            family = familyByMac(p.get("MAC"));
        }
        if (family == null || !family.members.containsKey(caller.accountId)) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        if (!family.adminId.equals(caller.accountId)) {
            return err(NO_RIGHT, "only the admin may unbind the gateway");
        }
        families.remove(family.familyId);
        for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
            if (family.familyId.equals(it.next().familyId)) {
                it.remove();
            }
        }
        return ok();
    }

    private JsonObject replaceOnt(Account caller, Map<String, String> p) {
        Family family = adminFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(NO_RIGHT, "not the admin of this family");
        }
        String newMac = nz(p.get("newMAC"));
        if (newMac.isEmpty()) {
            return err(BAD_PARAM, "newMAC empty");
        }
        Family other = familyByMac(newMac);
        if (other != null && other != family) {
            return err(GATEWAY_BOUND, "gateway already bound to a family");
        }
        gateway(newMac);
        family.mac = newMac;
        JsonObject r = familyArrays(caller);
        r.addProperty("createFamilyID", family.familyId);
        return r;
    }

    private JsonObject familyAccountInfo(Account caller, Map<String, String> p) {
        Family family = memberFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> member : family.members.entrySet()) {
            Account a = accounts.get(member.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userAccount", a.userAccount);
            o.addProperty("isAdmin", a.accountId.equals(family.adminId) ? "1" : "0");
            o.addProperty("name", a.nickName);
            o.addProperty("nikeName", member.getValue());
            o.addProperty("photoMD5", a.photoMD5);
            o.addProperty("photoNum", a.phone);
            o.addProperty("email", a.email);
            o.addProperty("accountID", a.accountId);
            o.addProperty("lastLoginTime", a.lastLoginTime);
            list.add(o);
        }
        JsonObject r = ok();
        r.add("nameList", list);
        return r;
    }

    private JsonObject userPhotos(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement id : parseArray(p.get("accountList"))) {
            Account a = accounts.get(id.getAsString());
            if (a == null || a.photo.isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("account", a.accountId);
            o.addProperty("photo", a.photo);
            o.addProperty("photoMD5", a.photoMD5);
            list.add(o);
        }
        JsonObject r = ok();
        r.add("photoList", list);
        return r;
    }

    /** Sharing (by the admin) or, with tempMAC, joining (the user adds himself). */
    private JsonObject addFamilyUsers(Account caller, Map<String, String> p) {
        Family family = families.get(nz(p.get("familyID")));
        if (family == null) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        boolean join = !isEmpty(p.get("tempMAC"));
        if (!join && !family.adminId.equals(caller.accountId)) {
            return err(NO_RIGHT, "not the admin of this family");
        }
        JsonArray okList = new JsonArray();
        JsonArray failedList = new JsonArray();
        for (JsonElement e : parseArray(p.get("accountList"))) {
            JsonObject item = e.getAsJsonObject();
            String name = str(item, "bindingParam");
            Account a = findAccount(name);
            String reason = null;
            if (a == null) {
                reason = ACCOUNT_NOT_EXIST;
            } else if (join && a != caller) {
                reason = NO_RIGHT;
            } else if (family.members.containsKey(a.accountId)) {
                reason = ALREADY_MEMBER;
            }
            JsonObject o = new JsonObject();
            o.addProperty("account", name);
            if (reason == null) {
                family.members.put(a.accountId, str(item, "nikeName"));
                okList.add(o);
            } else {
                o.addProperty("failedReason", reason);
                failedList.add(o);
            }
        }
        JsonObject r = ok();
        r.add("okList", okList);
        r.add("failedList", failedList);
        return r;
    }

    private JsonObject delFamilyUsers(Account caller, Map<String, String> p) {
        Family family = adminFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(NO_RIGHT, "not the admin of this family");
        }
        for (JsonElement id : parseArray(p.get("accountList"))) {
            if (!family.adminId.equals(id.getAsString())) {
                family.members.remove(id.getAsString());
            }
        }
        return ok();
    }

    private JsonObject quitFamily(Account caller, Map<String, String> p) {
        Family family = memberFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        if (family.adminId.equals(caller.accountId)) {
            return err(NO_RIGHT, "the admin cannot quit; transfer the admin rights first");
        }
        family.members.remove(caller.accountId);
        return ok();
    }

    private JsonObject modifyRemark(Account caller, Map<String, String> p) {
        String accountId = nz(p.get("accountID"));
        boolean done = false;
        for (Family family : familiesOf(caller)) {
            if (family.members.containsKey(accountId)) {
                family.members.put(accountId, nz(p.get("nikeName")));
                done = true;
            }
        }
        return done ? ok() : err(ACCOUNT_NOT_EXIST, "account does not exist");
    }

    private JsonObject transferAdmin(Account caller, Map<String, String> p) {
        if (!checkCode(p.get("sessionID"), p.get("securityCode"), caller.userAccount, true)) {
            return err(WRONG_CODE, "wrong verify code");
        }
        String accountId = nz(p.get("accountID"));
        boolean done = false;
        for (Family family : familiesOf(caller)) {
            if (family.adminId.equals(caller.accountId) && family.members.containsKey(accountId)) {
                family.adminId = accountId;
                done = true;
            }
        }
        return done ? ok() : err(NOT_MEMBER, "not a member of the admin's family");
    }

    private JsonObject createFamilyMember(Account caller, Map<String, String> p) {
        Family family = adminFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(NO_RIGHT, "not the admin of this family");
        }
        String account = nz(p.get("account"));
        if (account.isEmpty() || isEmpty(p.get("psw"))) {
            return err(BAD_PARAM, "account or password empty");
        }
        if (findAccount(account) != null) {
            return err(REGISTERED, "account already registered");
        }
        Account a = newAccount(account, p.get("psw"), "3");
        a.phone = nz(p.get("phone"));
        a.email = nz(p.get("email"));
        family.members.put(a.accountId, "");
        return ok();
    }

    private JsonObject modifySubAccountPwd(Account caller, Map<String, String> p) {
        String accountId = nz(p.get("accountID"));
        for (Family family : familiesOf(caller)) {
            if (family.adminId.equals(caller.accountId) && family.members.containsKey(accountId)
                    && !isEmpty(p.get("pwd"))) {
                accounts.get(accountId).password = p.get("pwd");
                return ok();
            }
        }
        return err(NO_RIGHT, "not the admin of this account's family");
    }

    private JsonObject gatewayStatus(Map<String, String> p) {
        Gateway gateway = knownGateway(p);
        JsonObject r = ok();
        r.addProperty("udpStatus", gateway == null ? "NOT_EXIST" : "NORMAL");
        r.addProperty("MAC", gateway == null ? "" : gateway.mac);
        return r;
    }

    private JsonObject familyRegisterInfo(Account caller, Map<String, String> p) {
        Family family = familyByMac(p.get("MAC"));
        if (family == null) {
            family = families.get(nz(p.get("familyID")));
        }
        if (family == null) {
            family = families.get(nz(p.get("MAC")));
        }
        JsonObject r = ok();
        // "isJoin": the caller is already a member of the gateway's family.
        r.addProperty("isJoin", family != null && family.members.containsKey(caller.accountId) ? "true" : "false");
        if (family != null) {
            r.addProperty("familyID", family.familyId);
            r.addProperty("familyName", family.familyName);
            r.addProperty("createUserAccount", accounts.get(family.adminId).userAccount);
        }
        return r;
    }

    private JsonObject notifyConfig(Account caller, String method, Map<String, String> p) {
        JsonObject r = ok();
        if (isEmpty(p.get("familyID"))) {
            if ("POST".equals(method) && !isEmpty(p.get("smsNotifyFalg"))) {
                caller.smsNotify = p.get("smsNotifyFalg");
            }
            r.addProperty("smsNotifyFalg", caller.smsNotify);
            return r;
        }
        Family family = memberFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        if ("POST".equals(method)) {
            family.smsNotify = isEmpty(p.get("smsNotifyFalg")) ? family.smsNotify : p.get("smsNotifyFalg");
            family.emailNotify = isEmpty(p.get("emailNotifyFalg")) ? family.emailNotify : p.get("emailNotifyFalg");
        }
        r.addProperty("smsNotifyFalg", family.smsNotify);
        r.addProperty("emailNotifyFalg", family.emailNotify);
        return r;
    }

    private JsonObject offlineNotify(Account caller, String method, Map<String, String> p) {
        Family family = memberFamily(caller, p.get("familyId"));
        if (family == null) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        if ("POST".equals(method)) {
            family.offlineNotify = nz(p.get("ontDisconnetMsg"));
        }
        JsonObject r = ok();
        r.addProperty("ontDisconnetMsg", family.offlineNotify);
        return r;
    }

    // ---------------------------------------------------------------- applications

    private JsonObject queryApp(Account caller, Map<String, String> p) {
        Family family = memberFamily(caller, p.get("familyID"));
        JsonArray list = new JsonArray();
        for (App app : apps.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("appID", app.appId);
            o.addProperty("appName", app.appName);
            o.addProperty("appBrief", app.appBrief);
            o.addProperty("imageAbstract", md5(app.image));
            o.addProperty("appStatus", family == null || !family.bought.contains(app.appId) ? "3"
                    : !family.apps.containsKey(app.appId) ? "1" : family.apps.get(app.appId));
            o.addProperty("symbolicName", app.symbolicName);
            o.addProperty("version", app.version);
            o.addProperty("nativeType", app.nativeType);
            JsonObject module = new JsonObject();
            module.addProperty("symbolicName", app.symbolicName);
            module.addProperty("version", app.version);
            module.addProperty("nativeType", app.nativeType);
            module.addProperty("downloadUrl", app.downloadUrl);
            JsonArray modules = new JsonArray();
            modules.add(module);
            o.add("lstSymbolicName", modules);
            list.add(o);
        }
        JsonObject r = ok();
        r.add("appList", list);
        return r;
    }

    private JsonObject appImages(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement id : parseArray(p.get("appIDs"))) {
            App app = apps.get(id.getAsString());
            if (app != null) {
                JsonObject o = new JsonObject();
                o.addProperty("appID", app.appId);
                o.addProperty("imageAbstract", md5(app.image));
                o.addProperty("image", app.image);
                list.add(o);
            }
        }
        JsonObject r = ok();
        r.add("appList", list);
        return r;
    }

    private JsonObject appVersionInfo(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement id : parseArray(p.get("appIDs"))) {
            App app = apps.get(id.getAsString());
            if (app != null) {
                JsonObject plugin = new JsonObject();
                plugin.addProperty("fileSize", app.fileSize);
                plugin.addProperty("version", app.version);
                plugin.addProperty("company", app.company);
                JsonArray plugins = new JsonArray();
                plugins.add(plugin);
                JsonObject o = new JsonObject();
                o.addProperty("synopsis", app.description);
                o.add("pluginIDList", plugins);
                list.add(o);
            }
        }
        JsonObject r = ok();
        r.add("appList", list);
        return r;
    }

    private JsonObject appOperation(Account caller, Map<String, String> p) {
        App app = apps.get(nz(p.get("appID")));
        Family family = memberFamily(caller, p.get("familyID"));
        if (app == null || family == null) {
            return err(FAILED, app == null ? "no such app" : "no such family");
        }
        String operType = nz(p.get("operType"));
        if (!"uninstall".equals(operType) && !family.bought.contains(app.appId)) {
            return err(NO_RIGHT, "app not bought");
        }
        if ("uninstall".equals(operType)) {
            family.apps.remove(app.appId);
        } else if ("install".equals(operType) || "update".equals(operType)) {
            family.apps.put(app.appId, "2");
        } else {
            return err(BAD_PARAM, "unknown operType " + operType);
        }
        return ok();
    }

    // ---------------------------------------------------------------- feedback

    private JsonObject saveFeedback(Account caller, Map<String, String> p) {
        Feedback f = new Feedback();
        f.feedbackId = String.valueOf(nextId++);
        f.accountId = caller.accountId;
        f.userAccount = caller.userAccount;
        f.familyId = nz(p.get("familyID"));
        f.content = nz(p.get("feedbackContent"));
        f.email = nz(p.get("email"));
        f.phone = nz(p.get("userPhone"));
        f.type = nz(p.get("type"));
        f.time = System.currentTimeMillis();
        feedbacks.put(f.feedbackId, f);
        CloudServer.log("feedback " + f.feedbackId + " from " + caller.userAccount + ": " + f.content);
        JsonObject r = ok();
        r.addProperty("feedbackId", f.feedbackId);
        return r;
    }

    private JsonObject feedbackList(Account caller) {
        JsonArray list = new JsonArray();
        for (Feedback f : feedbacks.values()) {
            if (f.accountId.equals(caller.accountId)) {
                list.add(feedbackJson(f));
            }
        }
        JsonObject r = ok();
        r.addProperty("initialCount", list.size());
        r.addProperty("processedCount", 0);
        r.add("feedbackList", list);
        return r;
    }

    private JsonObject feedbackDetail(Account caller, Map<String, String> p) {
        Feedback f = feedbacks.get(nz(p.get("feedbackID")));
        JsonArray list = new JsonArray();
        if (f != null && f.accountId.equals(caller.accountId)) {
            list.add(feedbackJson(f));
        }
        JsonObject r = ok();
        r.add("feedbackList", list);
        return r;
    }

    private JsonObject evaluate(Account caller, Map<String, String> p) {
        Feedback f = feedbacks.get(nz(p.get("feedbackID")));
        if (f == null || !f.accountId.equals(caller.accountId)) {
            return err(BAD_PARAM, "no such feedback");
        }
        f.evaluate = nz(p.get("evaluateType"));
        return ok();
    }

    private static JsonObject feedbackJson(Feedback f) {
        JsonObject o = new JsonObject();
        o.addProperty("feedbackID", f.feedbackId);
        o.addProperty("feedbackTime", f.time);
        o.addProperty("feedbackAccount", f.userAccount);
        o.addProperty("content", f.content);
        o.addProperty("email", f.email);
        o.addProperty("userPhone", f.phone);
        o.addProperty("type", f.type);
        o.addProperty("status", "");
        o.add("pictureURLs", new JsonArray());
        return o;
    }

    // ---------------------------------------------------------------- messages

    private JsonObject queryMessages(Account caller, Map<String, String> p) {
        Family family = memberFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        long sn = parseLong(p.get("sn"));
        long rows = p.containsKey("rows") ? parseLong(p.get("rows")) : 100;
        boolean newer = "UP".equalsIgnoreCase(p.get("direction")) || "NEW".equalsIgnoreCase(p.get("direction"));
        List<JsonElement> deviceNames = new ArrayList<>();
        for (JsonElement e : parseArray(p.get("deviceNameList"))) {
            deviceNames.add(e);
        }
        List<Message> found = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!family.familyId.equals(m.familyId)) {
                continue;
            }
            if (!deviceNames.isEmpty() && !deviceNames.contains(new com.google.gson.JsonPrimitive(m.msgSrcName))) {
                continue;
            }
            if (sn > 0 && (newer ? m.sn <= sn : m.sn >= sn)) {
                continue;
            }
            found.add(m);
        }
        if (newer) {
            java.util.Collections.reverse(found);
        }
        JsonArray list = new JsonArray();
        for (Message m : found) {
            if (list.size() >= rows) {
                break;
            }
            JsonObject content = new JsonObject();
            content.addProperty("content", m.content);
            content.addProperty("params", m.params);
            content.addProperty("msgEvent", "");
            content.addProperty("title", m.title);
            content.addProperty("symbolicName", "");
            content.addProperty("appName", "");
            String category = category(m.msgSrcType);
            // the device list (MessageAdapter2's detail link, TabUtils) opens device and scene messages
            content.addProperty("detailView",
                    "SMARTDEVICE".equals(category) || "SMARTSCENE".equals(category) ? "DEVICE_LIST" : "");
            JsonObject para = new JsonObject();
            para.addProperty("msgType", m.msgType);
            para.addProperty("familyMsgId", String.valueOf(m.sn));
            para.addProperty("categoryType", category);
            para.addProperty("categoryNameID", category);
            para.addProperty("categoryName", category);
            para.addProperty("msgSrcType", m.msgSrcType);
            para.addProperty("msgSrc", m.msgSrc);
            para.addProperty("msgSrcName", m.msgSrcName);
            para.addProperty("msgTime", String.valueOf(m.time));
            para.addProperty("msgContent", content.toString());
            JsonObject item = new JsonObject();
            item.add("parameter", para);
            list.add(item);
        }
        JsonObject r = ok();
        r.add("MsgList", list);
        return r;
    }

    /** The message category of a source type, as the app's message screens name them. */
    private static String category(String msgSrcType) {
        switch (msgSrcType) {
            case "SMARTDEVICE":
            case "SMARTSCENE":
            case "SYSTEM":
            case "APP":
                return msgSrcType;
            case "GATEWAY":
                return "HOMENETWORK";
            case "PLUGIN":
                return "APP";
            default:
                return "FAMILYMESSAGE";
        }
    }

    /**
     * Phone plug-ins of the family the request names (none without one): its installed store apps
     * at the version the store holds (the SDK downloads those missing on the phone or at another
     * version).
     */
    private JsonObject queryPlugin(Account caller, Map<String, String> p) {
        Family family = memberFamily(caller, p.get("familyID"));
        JsonArray list = new JsonArray();
        for (App app : apps.values()) {
            if (family != null && "2".equals(family.apps.get(app.appId)) && !isEmpty(app.downloadUrl)) {
                JsonObject o = new JsonObject();
                o.addProperty("symbolicName", app.symbolicName);
                o.addProperty("pluginName", app.appName);
                o.addProperty("version", app.version);
                o.addProperty("nativeType", app.nativeType);
                o.addProperty("downLoadUrl", app.downloadUrl);
                list.add(o);
            }
        }
        JsonObject r = ok();
        r.addProperty("pluginList", list.toString());
        return r;
    }

    private JsonObject sendMessage(Account caller, Map<String, String> p, String content) {
        Family family = memberFamily(caller, p.get("familyID"));
        if (family == null) {
            return err(INVALID_MAC, "Invalid MAC");
        }
        long sn = addMessage(family.familyId, "USER", caller.accountId, "", content);
        messages.get(messages.size() - 1).msgSrcName = isEmpty(caller.nickName) ? caller.userAccount : caller.nickName;
        JsonObject r = ok();
        r.addProperty("familyMsgID", sn);
        r.addProperty("msgID", sn);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private Account caller(Map<String, String> p) {
        Session session = sessions.get(nz(p.get("token")));
        if (session == null) {
            return null;
        }
        String clientId = p.get("clientId");
        if (!isEmpty(clientId) && !clientId.equals(session.clientId)) {
            return null;
        }
        return accounts.get(session.accountId);
    }

    /** By account name, phone or mail. */
    private Account findAccount(String name) {
        if (isEmpty(name)) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.equals(a.userAccount) || name.equals(a.phone) || name.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private List<Family> familiesOf(Account account) {
        List<Family> list = new ArrayList<>();
        for (Family family : families.values()) {
            if (family.members.containsKey(account.accountId)) {
                list.add(family);
            }
        }
        return list;
    }

    private Family memberFamily(Account caller, String familyId) {
        Family family = families.get(nz(familyId));
        return family != null && family.members.containsKey(caller.accountId) ? family : null;
    }

    private Family adminFamily(Account caller, String familyId) {
        Family family = families.get(nz(familyId));
        return family != null && family.adminId.equals(caller.accountId) ? family : null;
    }

    private Family familyByMac(String mac) {
        if (isEmpty(mac)) {
            return null;
        }
        for (Family family : families.values()) {
            if (macKey(family.mac).equals(macKey(mac))) {
                return family;
            }
        }
        return null;
    }

    /** The gateway record of this MAC, made on first use. */
    private Gateway gateway(String mac) {
        Gateway gateway = gateways.get(macKey(mac));
        if (gateway == null) {
            gateway = new Gateway();
            gateway.mac = mac;
            gateways.put(macKey(mac), gateway);
        }
        return gateway;
    }

    private Gateway knownGateway(Map<String, String> p) {
        Gateway gateway = isEmpty(p.get("MAC")) ? null : gateways.get(macKey(p.get("MAC")));
        // the SDK may name the family in either field
        for (String key : new String[] {"familyID", "MAC"}) {
            if (gateway == null && !isEmpty(p.get(key)) && families.containsKey(p.get(key))) {
                gateway = gateways.get(macKey(families.get(p.get(key)).mac));
            }
        }
        return gateway;
    }

    private static String macKey(String mac) {
        return nz(mac).replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** Java List-of-Map text, e.g. [{familyID=F1, mac=AA}, {...}]; ", " and braces are kept out of values. */
    private static String mapListText(List<Map<String, String>> list) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "{" : ", {");
            int j = 0;
            for (Map.Entry<String, String> e : list.get(i).entrySet()) {
                sb.append(j++ == 0 ? "" : ", ").append(e.getKey()).append('=')
                        .append(e.getValue().replace(", ", ",").replace("{", "(").replace("}", ")"));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", OK);
        return r;
    }

    static JsonObject err(String code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", code);
        r.addProperty("errDesc", desc);
        return r;
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = new JsonParser().parse(nz(text));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonArray parseArray(String text) {
        try {
            JsonElement e = new JsonParser().parse(nz(text));
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(nz(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isPhone(String s) {
        return s.matches("\\+?\\d{6,15}");
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String md5(String text) {
        if (isEmpty(text)) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
