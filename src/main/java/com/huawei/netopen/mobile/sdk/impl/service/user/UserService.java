/*
 * Implements the SDK's user-account and gateway-binding operations on top of a shared request
 * queue. Each public method checks that SDK init ran and, where needed, that a LoginBean is
 * cached. It then validates its arguments, builds a packet through UserWrapper and hands it to
 * sendRequest with a service number. The queue later calls doResponse, which filters transport
 * failures and error codes and passes a good reply to processResult; there the service number
 * picks the result builder that calls the caller's callback. Binding, replacing and joining first
 * log in to the gateway, and member-based operations first fetch the family member list. State
 * shared between steps lives in the cached LoginBean, BaseSharedPreferences keys and request tour
 * parameters.
 */
package com.huawei.netopen.mobile.sdk.impl.service.user;

import android.graphics.Bitmap;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.entity.ONTBean;
import com.huawei.netopen.common.entity.PPPoEBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.MatchUtil;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.JudgeAccountExistResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AccountType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BalanceInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindSearchResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CheckVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CheckVerifyCodeResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CreateSubAccountParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CreateSubAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JudgeAccountExistParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberFullInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordWithoutLoginResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifySubAccountPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifySubAccountPwdResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ONTRegisterStatus;
import com.huawei.netopen.mobile.sdk.service.user.pojo.QuitShareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ReplaceGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ReplaceGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SendType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetGatewayNicknameResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserHeadPortraitResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserNicknameResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccount;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SmsUserNoticeResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UdpStatus;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UnshareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UnshareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserAnonymousBindInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCode;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForBindParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForFindpwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForTransferAdminParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordResult;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.OntWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.UserWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends BaseService implements IUserService {
    /**
     * Service numbers stamped on each request. doResponse and processResult switch on them to
     * choose how a reply is checked and turned into a result, so a new operation needs a matching
     * case in processResult. Other operations use literal numbers such as 5003, 5025 or 5031 in
     * the same role, and every number must stay distinct across both groups.
     */
    protected static final int BIND_USER_INFO = 5008;
    protected static final int CHANGE_PASSWORD = 5002;
    protected static final int CHANGE_PASSWORD_WITHOUT_LOGIN = 5020;
    protected static final int GET_USER_PHOTO = 5016;
    protected static final int GET_VERIFY_CODE_FOR_BIND = 5013;
    protected static final int GET_VERIFY_CODE_FOR_PWD = 5012;
    protected static final int GET_VERIFY_CODE_FOR_REGISTER = 5011;
    protected static final int GET_VERIFY_CODE_FOR_TRANS_ADMIN = 5033;
    protected static final int REGISTER_ACCOUNT = 5006;
    protected static final int SET_USER_INFO = 5015;
    protected static final int SET_USER_PHOTO = 5014;
    protected static final int USER_ACCOUNT_FINDPASSWORD = 5009;
    protected static final int VERIFY_PWD = 5039;
    /**
     * Logging tag shared by doResponse, the static parse helpers and the packet builders below.
     */
    static final String TAG = UserService.class.getName();

    /**
     * Checks run in this order: init ("-9"), null param ("-5" with a message), empty account or
     * password ("-5" with a message), then session ID, security code and account type ("-5"). The
     * password fills both password slots of createResetAccountPacket, the same builder
     * findPassword uses. The packet travels as GET query parameters to registerAPPToServer. The
     * reply comes back under REGISTER_ACCOUNT, and callbackRegister reports success.
     */
    @Override
    public void register(RegisterParam registerParam, Callback<RegisterResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (registerParam == null) {
            callback.exception(new ActionException("-5", "registerParam is empty!"));
        } else {
            String userName = registerParam.getAccount();
            String password = registerParam.getPassword();
            if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password)) {
                String sessionId = registerParam.getSessionId();
                String securityCode = registerParam.getSecurityCode();
                AccountType accountType = registerParam.getAccountType();
                // The single | evaluates all three checks without short-circuiting; any one empty
                // or null value rejects the call.
                if (StringUtils.isEmpty(sessionId) | StringUtils.isEmpty(securityCode) | (accountType == null)) {
                    callback.exception(new ActionException("-5"));
                    return;
                }
                // Email accounts are refused with "-8" before any packet is built, even though
                // every other field is valid.
                if (accountType == AccountType.EMAIL) {
                    callback.exception(new ActionException("-8"));
                    return;
                }
                String http = RestUtil.getUrl("rest/registerAPPToServer?",
                        UserWrapper.createResetAccountPacket(userName, password, password, securityCode, sessionId,
                                accountType.getValue()));
                sendRequest(http, Request.Method.GET, REGISTER_ACCOUNT, callback, null);
            } else {
                callback.exception(new ActionException("-5", "userName or password is empty!"));
            }

        }
    }

    /**
     * Bind type, account, security code and session ID are all required, and a null param is
     * reported with the same message text that register uses. The packet is POSTed to
     * systemSettingAPP under BIND_USER_INFO. A zero result code becomes a BindUserInfoResult with
     * success set.
     */
    @Override
    public void bindUserInfo(BindUserInfoParam bindUserInfoParam, Callback<BindUserInfoResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (bindUserInfoParam == null) {
            callback.exception(new ActionException("-5", "registerParam is empty!"));
        } else {
            BindType bindType = bindUserInfoParam.getBindType();
            if (bindType == null || StringUtils.isEmpty(bindUserInfoParam.getAccount())
                    || StringUtils.isEmpty(bindUserInfoParam.getSecurityCode())
                    || StringUtils.isEmpty(bindUserInfoParam.getSessionId())) {
                callback.exception(new ActionException("-5"));
                return;
            }
            JSONObject jsonObject = UserWrapper.createBindUserInfoPacket(bindType.getValue(),
                    bindUserInfoParam.getAccount(), bindUserInfoParam.getSecurityCode(),
                    bindUserInfoParam.getSessionId());
            String http = RestUtil.postUrl("rest/systemSettingAPP");
            sendRequest(http, Request.Method.POST, BIND_USER_INFO, callback, jsonObject);
        }
    }

    /**
     * Two-step bind. The first step logs in to the gateway named by the device MAC with its admin
     * credentials through ControllerService. On success, bindGatewayAfterLogin sends the cloud
     * bind with the local token from that login. Requires init ("-9"), a cached LoginBean ("-10")
     * and a non-empty MAC and admin password ("-5"); the admin account is not checked. A login
     * failure goes straight to the caller's exception method, and no bind request is sent.
     */
    @Override
    public void bindGateway(final BindGatewayParam bindGatewayParam, final Callback<BindGatewayResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        if (bindGatewayParam == null || StringUtils.isEmpty(bindGatewayParam.getDeviceMac())
                || StringUtils.isEmpty(bindGatewayParam.getGatewayAdminPassword())) {
            callback.exception(new ActionException("-5"));
            return;
        }

        LoginGatewayParam loginGatewayParam = new LoginGatewayParam();
        loginGatewayParam.setGatewayAdminAccount(bindGatewayParam.getGatewayAdminAccount());
        loginGatewayParam.setGatewayAdminPassword(bindGatewayParam.getGatewayAdminPassword());

        ControllerService controllerService = new ControllerService();
        controllerService.loginAssignedGateway(bindGatewayParam.getDeviceMac(), loginGatewayParam,
                false, new Callback() {

                    @Override
                    public void handle(Object result) {
                        // The login callback is untyped, so the result is cast to
                        // LoginGatewayResultInner to pull out the local token that the bind packet
                        // carries.
                        bindGatewayAfterLogin(bindGatewayParam, ((LoginGatewayResultInner) result).getLocalToken(), callback);
                    }

                    @Override
                    public void exception(ActionException ex) {
                        callback.exception(ex);
                    }
                });
    }

    // Caches the local gateway credentials; without a nickname the gateway is named after the user's account.
    private void bindGatewayAfterLogin(BindGatewayParam bindGatewayParam, String tempDeviceMac,
            Callback<BindGatewayResult> callback) {
        // LOCAL_USER_NAME and LOCAL_USER_PWD are overwritten on every bind attempt, before the
        // cloud request is known to succeed. An empty nickname builds the name from the "account"
        // preference; for example, account "user01" gives "user01's gateway". The second parameter
        // receives the local token from the gateway login, not a MAC.
        BaseSharedPreferences.setString("LOCAL_USER_NAME", bindGatewayParam.getGatewayAdminAccount());
        BaseSharedPreferences.setString("LOCAL_USER_PWD", bindGatewayParam.getGatewayAdminPassword());
        String gatewayNickname = bindGatewayParam.getGatewayNickName();
        sendBindRequestInner(bindGatewayParam, tempDeviceMac, callback,
                StringUtils.isEmpty(gatewayNickname) ? BaseSharedPreferences.getString("account") + "'s gateway"
                        : gatewayNickname);
    }

    /**
     * Builds the bindNew GET from the device MAC, the chosen nickname and the login token. The
     * packet is passed as the body too, but sendRequest only attaches a body for POST. Service
     * number 5003 leads processResult to callbackBindGateway, which rebuilds the cached LoginBean
     * from the reply.
     */
    protected void sendBindRequestInner(BindGatewayParam bindGatewayParam, String tempDeviceMac,
            Callback<BindGatewayResult> callback, String gatewayNickname) {
        JSONObject param = UserWrapper.createBindOntPacket(bindGatewayParam.getDeviceMac(), gatewayNickname, tempDeviceMac);
        String http = RestUtil.getUrl("rest/bindNew?", param);
        sendRequest(http, Request.Method.GET, 5003, callback, param);
    }

    /**
     * Requires init, a cached LoginBean and a non-empty MAC before delegating. The cached family
     * data is pruned only after the server accepts the delFamily call, in callbackUnbindGateway.
     */
    @Override
    public void unbindGateway(String deviceMac, final Callback<UnbindGatewayResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }

        if (StringUtils.isEmpty(deviceMac)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        sendUnbindRequest(deviceMac, callback);

    }

    /**
     * Builds the Request by hand instead of through sendRequest so it can carry the MAC in tour
     * parameters. processResult reads "MAC" back under 5004 to tell callbackUnbindGateway which
     * family to drop. No header map is set here, while sendRequest adds token and clientId
     * headers. The body is set even though the method is GET.
     */
    protected void sendUnbindRequest(String deviceMac, Callback<UnbindGatewayResult> callback) {
        Request req = new Request<>();
        req.setMethod(Request.Method.GET);
        req.setCallback(callback);
        req.setService(this);
        req.setServiceNumber(5004);
        Map<Object, Object> tourParams = new HashMap<>();
        tourParams.put("MAC", deviceMac);
        req.setTourParams(tourParams);
        JSONObject param = UserWrapper.createDelFamilyPacket(deviceMac);
        req.setUrl(RestUtil.getUrl("rest/delFamily?", param));
        req.setBody(param.toString());
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(req);
        requestQueue.start();
    }

    @Override
    public void queryUserBindGateway(final Callback<List<UserBindedGateway>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        // Asks for family info with an empty JSONArray argument and POSTs it under 5035.
        // buildBindedGatewayList then joins families to their gateway MACs to form the list.
        JSONObject param = UserWrapper.createGetFamilyInfoPacket(new JSONArray());
        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, 5035, callback, param);
    }

    /**
     * Logged-in password change. It shares validation with modifyPasswordWithoutLogin; the service
     * number passed down picks the packet form as well as the result type built in processResult.
     */
    @Override
    public void modifyPassword(ModifyPasswordParam modifyPasswordParam, Callback<ModifyPasswordResult> callback) {
        excuteModifyPassword(modifyPasswordParam, CHANGE_PASSWORD, callback);
    }

    @Override
    public void modifyPasswordWithoutLogin(ModifyPasswordParam modifyPasswordParam, Callback<ModifyPasswordWithoutLoginResult> callback) {
        excuteModifyPassword(modifyPasswordParam, CHANGE_PASSWORD_WITHOUT_LOGIN, callback);
    }

    /**
     * The service number doubles as a mode switch. CHANGE_PASSWORD_WITHOUT_LOGIN needs an account
     * and sends it with a derived account type and a false flag. Any other number sends null
     * account and type with a true flag. Both old and new passwords are required in every mode.
     * The packet always travels in the modificationPassword query, and the body argument is null.
     */
    protected void excuteModifyPassword(ModifyPasswordParam modifyPasswordParam, int serviceNumber, Callback<?> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (modifyPasswordParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String newPassWord = modifyPasswordParam.getPassword();
        String oldPassWord = modifyPasswordParam.getOldPassword();
        if (StringUtils.isEmpty(newPassWord) || StringUtils.isEmpty(oldPassWord)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject param;
        if (CHANGE_PASSWORD_WITHOUT_LOGIN == serviceNumber) {
            String userAccount = modifyPasswordParam.getAccount();
            if (StringUtils.isEmpty(userAccount)) {
                callback.exception(new ActionException("-5"));
                return;
            }
            // The account type is derived from the text: a phone-number match gives "1", an email
            // match gives "2", and anything else keeps "3". For example, an account that
            // MatchUtil.isPhone accepts sends "1" even if it could also pass the email check,
            // because the phone test runs first.
            String accountType = "3";
            if (MatchUtil.isPhone(userAccount)) {
                accountType = "1";
            } else if (MatchUtil.isEmail(userAccount)) {
                accountType = "2";
            }
            param = UserWrapper.createChangePwdPacket(oldPassWord, newPassWord, userAccount, accountType, false);
        } else {
            param = UserWrapper.createChangePwdPacket(oldPassWord, newPassWord, null, null, true);
        }
        String http = RestUtil.getUrl("rest/modificationPassword?", param);
        sendRequest(http, Request.Method.GET, serviceNumber, callback, null);
    }

    /**
     * Find type, account, new password, security code and session ID must all be present. The new
     * password fills both password slots of the reset packet, and the find type's value takes the
     * slot where register puts the account type. The reply under USER_ACCOUNT_FINDPASSWORD only
     * signals success.
     */
    @Override
    public void findPassword(FindPwdParam findPasswordParam, Callback<FindPasswordResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (findPasswordParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        FindType findType = findPasswordParam.getFindType();
        String account = findPasswordParam.getAccount();
        String securityCode = findPasswordParam.getSecurityCode();
        String sessionId = findPasswordParam.getSessionId();
        String newPassword = findPasswordParam.getNewPassword();
        String repeatNewPassword = findPasswordParam.getNewPassword();
        if ((findType == null) || StringUtils.isEmpty(account) || StringUtils.isEmpty(newPassword)
                || StringUtils.isEmpty(repeatNewPassword) || StringUtils.isEmpty(securityCode)
                || StringUtils.isEmpty(sessionId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String http = RestUtil.getUrl("rest/findPassword?",
                UserWrapper.createResetAccountPacket(account, newPassword, repeatNewPassword, securityCode,
                        sessionId, findType.getValue()));
        sendRequest(http, Request.Method.GET, USER_ACCOUNT_FINDPASSWORD, callback, null);
    }

    /**
     * A null bitmap is refused with "-5". Otherwise createSetUserPhotoPacket encodes the image and
     * the packet is POSTed. The SET_USER_PHOTO case reads photoMD5 back from the nested
     * systemParaResult string.
     */
    @Override
    public void setUserHeadPortrait(Bitmap bitmap, Callback<SetUserHeadPortraitResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (bitmap == null) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject jsonObject = UserWrapper.createSetUserPhotoPacket(bitmap);
        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, SET_USER_PHOTO, callback, jsonObject);
    }

    /**
     * Needs no argument beyond the callback. The GET_USER_PHOTO case decodes the returned photo
     * with BitmapUtil. If systemParaResult does not parse, it still delivers an
     * UserHeadPortraitInfo whose fields stay unset.
     */
    @Override
    public void getUserHeadPortrait(Callback<UserHeadPortraitInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        JSONObject jsonObject = UserWrapper.createGetUserPhotoPacket();
        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, GET_USER_PHOTO, callback, jsonObject);
    }

    /**
     * The nickname is not checked for empty or null here. Whatever createSetUserInfoPacket builds
     * from it is POSTed under SET_USER_INFO, and success comes back through
     * callbackSetUserNickname.
     */
    @Override
    public void setUserNickname(String nickname, Callback<SetUserNicknameResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        JSONObject jsonObject = UserWrapper.createSetUserInfoPacket(nickname);
        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, SET_USER_INFO, callback, jsonObject);
    }

    /**
     * Sends the bind-search packet over TCP with the bind-search flag set. The Request is built by
     * hand because sendRequest attaches a body only for POST. Service number 5001 makes doResponse
     * skip the result-code check. processResult then returns a one-element list holding the MAC
     * from the reply and stores any challenge code and SN in preferences.
     */
    @Override
    public void searchGateway(final Callback<List<SearchedUserGateway>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        Request request = new Request<>();
        request.setBindSearchFlag(true);
        request.setMethod(Request.Method.TCP);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(5001);
        request.setBody(OntWrapper.getBindSearchPacket().toString());
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
    }

    /**
     * 发现路由器
     *
     * @param callback 回调入口
     */
    public void bindSearchOriginal(final Callback<BindSearchResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // Service number 5007 also skips the result-code check. processResult fills a
        // BindSearchResult with status, MAC, challenge code, app URL, vendor and model. The
        // bind-search flag is set after construction, the same flag searchGateway sets.
        Request request = new Request<>(this, 5007, Request.Method.TCP, "", OntWrapper.getBindSearchPacket(),
                callback);
        request.setBindSearchFlag(true);
        sendRequest(request);
    }

    /**
     * Single entry point for every reply of this service. Checks run in order: a transport
     * exception is passed on as is, an empty body or "{}" becomes "-6", the literal "911" becomes
     * "-1" with an SSL message, and text that is not a JSON object becomes "-7". Bind-search
     * replies (5001, 5007) go straight to processResult. Every other reply must carry result code
     * "0"; otherwise the code is reported with errDesc as the message, or with the whole reply
     * JSON for VERIFY_PWD.
     */
    @Override
    public void doResponse(Request request, Response response) {
        String responseStr = response.getResponseStr();
        Logger.info(TAG, "[Response]::[" + request.getServiceNumber() + "]::" + responseStr);

        Exception exception = response.getException();
        // 获取callback进行回调
        Callback callback = request.getCallback();
        if (exception != null) {
            // The stored exception is cast to ActionException before being handed to the caller,
            // so callers always see the SDK exception type.
            callback.exception((ActionException) exception);
            return;
        }
        if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr)) {
            callback.exception(new ActionException("-6"));
            return;
        }
        // "911" is tested before parsing because that bare text cannot be parsed as a JSON object
        // and would otherwise surface as the generic "-7".
        if ("911".equals(responseStr)) {
            callback.exception(new ActionException("-1", "This ONT not support SSL"));
            return;
        }

        JSONObject responseJSON;
        try {
            responseJSON = new JSONObject(responseStr);
            if ((5001 != request.getServiceNumber())
                    && (5007 != request.getServiceNumber())) {
                String resultCode = RestUtil.getErrorCode(responseJSON);
                if ("0".equals(resultCode)) {
                    processResult(request, responseJSON, callback);
                } else if ((VERIFY_PWD == request.getServiceNumber())) {
                    callback.exception(new ActionException(resultCode, responseJSON.toString()));
                } else {
                    callback.exception(new ActionException(resultCode, JsonUtil.getParameter(responseJSON,
                            "errDesc")));
                }
            } else {
                processResult(request, responseJSON, callback);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
            callback.exception(new ActionException("-7", e.getMessage()));
        }
    }

    /**
     * Turns a reply that passed doResponse into a typed result chosen by service number, and calls
     * the callback once for each known number. An unknown number falls into default and calls
     * nothing, so the caller would never hear back. Most write operations just report success.
     * Reads parse the JSON, and a few cases also update shared state such as the ChallengeCode and
     * SN preferences or the cached LoginBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void processResult(Request request, JSONObject responseJSON, Callback callback) {
        int serviceNumber = request.getServiceNumber();

        switch (serviceNumber) {
            // 修改密码
            case CHANGE_PASSWORD:
                callbackModifyPassword(callback);
                break;
            case 5003:
                callbackBindGateway(responseJSON, callback);
                break;
            case 5004:
                // sendUnbindRequest put the MAC into tour parameters; the reply body itself is not
                // read for this service.
                callbackUnbindGateway((String) request.getTourParams().get("MAC"), callback);
                break;
            case 5005:
                callbackReplaceGateway(responseJSON, callback);
                break;
            case REGISTER_ACCOUNT:// 注册
                callbackRegister(callback);
                break;
            case 5007:
                BindSearchResult bindSearchResult = new BindSearchResult();
                bindSearchResult.setStatus(JsonUtil.getParameter(responseJSON, "Status"));
                bindSearchResult.setDeviceMac(JsonUtil.getParameter(responseJSON, "MAC"));
                bindSearchResult.setChallengeCode(JsonUtil.getParameter(responseJSON, "ChallengeCode"));
                bindSearchResult.setPhoneAppUrl(JsonUtil.getParameter(responseJSON, "PhoneAppURL"));
                bindSearchResult.setVendor(JsonUtil.getParameter(responseJSON, "Vendor"));
                bindSearchResult.setModel(JsonUtil.getParameter(responseJSON, "Model"));
                // The challenge code is stored only when non-empty, so a reply without one keeps
                // the code saved by an earlier search.
                if (!StringUtils.isEmpty(bindSearchResult.getChallengeCode())) {
                    BaseSharedPreferences.setString("ChallengeCode", bindSearchResult.getChallengeCode());
                }
                callback.handle(bindSearchResult);
                break;
            case 5001: {
                // A TCP search reply describes one gateway, so the list always has exactly one
                // entry. If MAC is absent, optString gives an empty string and that entry carries
                // it.
                List<SearchedUserGateway> searchedUserGatewayList = new ArrayList<>();
                SearchedUserGateway searchedUserGateway = new SearchedUserGateway();
                String deviceMac = responseJSON.optString("MAC");
                searchedUserGateway.setDeviceMac(deviceMac);
                searchedUserGatewayList.add(searchedUserGateway);
                if (!StringUtils.isEmpty(responseJSON.optString("ChallengeCode"))) {
                    BaseSharedPreferences.setString("ChallengeCode", responseJSON.optString("ChallengeCode"));
                }
                if (!StringUtils.isEmpty(responseJSON.optString("SN"))) {
                    BaseSharedPreferences.setString("SN", responseJSON.optString("SN"));
                }
                callback.handle(searchedUserGatewayList);
                break;
            }
            // 获取验证码(注册)
            case GET_VERIFY_CODE_FOR_REGISTER:
                callbackGetVerifyCodeForRegister(responseJSON, callback);
                break;
            // 获取验证码(查找密码)
            case GET_VERIFY_CODE_FOR_PWD:
                callbackGetVerifyCodeForPwd(responseJSON, callback);
                break;
            // 获取验证码(绑定)
            case GET_VERIFY_CODE_FOR_BIND:
                callbackGetVerifyCodeForBind(responseJSON, callback);
                break;

            case BIND_USER_INFO:
                callbackBindUserInfo(callback);
                break;
            case USER_ACCOUNT_FINDPASSWORD:
                callbackForgetPassword(callback);
                break;
            case SET_USER_INFO:
                callbackSetUserNickname(callback);
                break;
            case 5035:
                buildBindedGatewayList(responseJSON, callback);
                break;
            case 5017:
                UserInfo userInfo = new UserInfo();
                try {
                    // systemParaResult is itself a JSON string nested in the reply, so it is
                    // parsed a second time. If that parse fails, the error is logged and an empty
                    // UserInfo is delivered. getUserInfo then sees no phone or email and falls
                    // back to the bind-info request.
                    String systemParaResult = JsonUtil.getParameter(responseJSON, "systemParaResult");
                    JSONObject systemParaResultObj = new JSONObject(systemParaResult);
                    userInfo = json2UserInfo(systemParaResultObj);
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException", e);
                }
                callback.handle(userInfo);
                break;
            case 5018:
                callbackGetBindUserInfo(responseJSON, callback);
                break;
            case 5019:
                UserAnonymousBindInfo userAnonymousBindInfo = new UserAnonymousBindInfo();
                String email = JsonUtil.getParameter(responseJSON, "email");
                String phone = JsonUtil.getParameter(responseJSON, "phone");
                userAnonymousBindInfo.setEmail(email);
                userAnonymousBindInfo.setPhone(phone);
                callback.handle(userAnonymousBindInfo);
                break;
            case SET_USER_PHOTO: {
                SetUserHeadPortraitResult result = new SetUserHeadPortraitResult();
                String systemParaResult = JsonUtil.getParameter(responseJSON, "systemParaResult");
                try {
                    JSONObject jsonTmp = new JSONObject(systemParaResult);
                    // success becomes true only after systemParaResult parses; on a parse failure
                    // the result goes out with its default values, but still through handle rather
                    // than exception.
                    result.setSuccess(true);
                    result.setUserHeadPortraitMd5(JsonUtil.getParameter(jsonTmp, "photoMD5"));
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException", e);
                }
                callback.handle(result);
            }
                break;
            case GET_USER_PHOTO:
                UserHeadPortraitInfo userHeadPortraitInfo = new UserHeadPortraitInfo();
                try {
                    String systemParaResult = JsonUtil.getParameter(responseJSON, "systemParaResult");
                    JSONObject jsonTmp = new JSONObject(systemParaResult);
                    String photoMD5 = JsonUtil.getParameter(jsonTmp, "photoMD5");
                    String photo = JsonUtil.getParameter(jsonTmp, "photo");
                    userHeadPortraitInfo.setUserHeadPortraitMd5(photoMD5);
                    // An empty or undecodable photo string goes to BitmapUtil.getImage as is; the
                    // MD5 is set before the decode, so it is filled even when the image is not.
                    userHeadPortraitInfo.setUserHeadPortrait(BitmapUtil.getImage(photo));
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException", e);
                }
                callback.handle(userHeadPortraitInfo);
                break;

            case 5025:
                // The unchecked casts rely on each service number being sent only with the
                // callback type its builder expects; the number passed to sendRequest and the case
                // here must stay paired.
                callbackGetUserListGatewayInner(responseJSON, (Callback<List<MemberFullInfo>>) callback);
                break;
            case 5023:
                // Replies to 5023, the number getBalanceInfo uses, always reach the caller as
                // exception "-8", even after a zero result code.
                callback.exception(new ActionException("-8"));
                break;
            case 5040:
                callbackTransAdminRights(responseJSON, callback);
                break;
            case 5031:
                // The requested members, stored under "ALL" by getUserHeadPortraitListInner, are
                // read back so the photo list keeps the caller's order and can mark members
                // without photos.
                List<MemberFullInfo> memberInfoList = (List<MemberFullInfo>) request.getTourParams()
                        .get("ALL");
                callbackGetPhotoListInner(responseJSON, (Callback<List<UserHeadPortraitInfo>>) callback,
                        memberInfoList);
                break;
            case 5026:
                callbackShareGateway(responseJSON, (Callback<ShareGatewayResult>) callback);
                break;
            case 5027:
                callbackUnshareGateway(callback);
                break;
            case 5028:
                callbackQuitShareGateway(callback);
                break;
            case VERIFY_PWD:
                callbackVerifyPwd(responseJSON, callback);
                break;
            case GET_VERIFY_CODE_FOR_TRANS_ADMIN:
                callbackVerifyCodeForTransAdmin(responseJSON, callback);
                break;
            case 5034: {
                CreateSubAccountResult result = new CreateSubAccountResult();
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            case CHANGE_PASSWORD_WITHOUT_LOGIN: {
                callbackModifyPasswordWithoutLogin(callback);
            }
            break;
            case 5030: {
                SetGatewayNicknameResult result = new SetGatewayNicknameResult();
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            case 5036: {
                SetUserAccountResult result = new SetUserAccountResult();
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            case 5029: {
                SetUserCommentResult result = new SetUserCommentResult();
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            case 5024: {
                ModifySubAccountPwdResult result = new ModifySubAccountPwdResult();
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            case 5037: {
                // The device ID is read from the Request object, not from the reply body.
                String deviceId = request.getDeviceId();
                BindGatewayResult result = new BindGatewayResult();
                result.setDeviceId(deviceId);
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            case 5038: {
                CheckVerifyCodeResult result = new CheckVerifyCodeResult();
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            case 5041:
                callbackJoinFamily(responseJSON, callback);
                break;
            case 5042:
            case 5043: {
                SmsUserNoticeResult result = new SmsUserNoticeResult();
                result.setSuccess(true);
                try {
                    // smsNotifyFalg must equal "ENABLE" exactly for the switch to be on. A missing
                    // key throws; the error is logged and the switch keeps its default while
                    // success stays true. Both the get (5043) and set (5042) replies pass through
                    // here.
                    String str = responseJSON.getString("smsNotifyFalg");
                    boolean smsSwitch = str.equals("ENABLE") ? true : false;
                    result.setSmsSwitch(smsSwitch);
                } catch (Exception e) {
                    Logger.error(TAG, "data is null");
                }
                callback.handle(result);
            }
            break;
            case 5044:
                callbackQeuryGatewayStatus(responseJSON, callback);
                break;
            case 5045: {
                FamilyResigterInfo result = new FamilyResigterInfo();
                String isJoin = JsonUtil.getParameter(responseJSON, "isJoin");
                // isJoin is compared ignoring case, so "TRUE" and "true" both count as joined; any
                // other value, including none, counts as not joined.
                result.setJoinFamily("true".equalsIgnoreCase(isJoin));
                String familyId = JsonUtil.getParameter(responseJSON, "familyID");
                String familyName = JsonUtil.getParameter(responseJSON, "familyName");
                String creatorAccount = JsonUtil.getParameter(responseJSON, "createUserAccount");
                result.setFamilyId(familyId);
                result.setFamilyName(familyName);
                result.setCreatorAccount(creatorAccount);
                callback.handle(result);
            }
            break;
            case 5046: {
                JudgeAccountExistResult result = new JudgeAccountExistResult();
                result.setSuccess(true);
                callback.handle(result);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reaching here means doResponse saw result code "0"; the reply body is not read.
     * callbackTransAdminRights below follows the same pattern.
     */
    protected void callbackVerifyPwd(JSONObject responseJSON, Callback<VerifyPasswordResult> callback) {
        VerifyPasswordResult result = new VerifyPasswordResult();
        result.setSuccess(true);
        callback.handle(result);
    }

    protected void callbackTransAdminRights(JSONObject responseJSON, Callback<TransferAdminRightsResult> callback) {
        TransferAdminRightsResult result = new TransferAdminRightsResult();
        result.setSuccess(true);
        callback.handle(result);
    }

    /**
     * Only the session ID is read. The bitmap slot of VerifyCode is null, unlike
     * callbackGetVerifyCodeForRegister, which may decode an image.
     */
    protected void callbackVerifyCodeForTransAdmin(JSONObject jsonData, Callback<VerifyCode> callback) {
        String sessionId = JsonUtil.getParameter(jsonData, "sessionId");
        callback.handle(new VerifyCode(null, sessionId));
    }

    /**
     * Joining counts as successful only when failedList is absent or empty. A single failed entry
     * makes the whole result unsuccessful, and the result does not say which account failed.
     */
    protected void callbackJoinFamily(JSONObject jsonData, Callback<JoinFamilyResult> callback) {
        JoinFamilyResult result = new JoinFamilyResult();
        JSONArray jsonArray = jsonData.optJSONArray("failedList");
        if (jsonArray != null && jsonArray.length() > 0) {
            result.setSuccess(false);
        } else {
            result.setSuccess(true);
        }
        callback.handle(result);
    }

    /**
     * Produces one entry per requested member, in request order. Each entry starts with
     * failedReason "082", and the reason is cleared only when a photoList entry's "account" equals
     * the member's account ID. Members whose account never resolved carry ID "", so they stay
     * marked unless a photo entry has an empty account. An element that cannot be read as an
     * object is logged and the scan moves on.
     */
    protected void callbackGetPhotoListInner(JSONObject responseJSON,
                                             Callback<List<UserHeadPortraitInfo>> callback, List<MemberFullInfo> memberInfoList) {
        List<UserHeadPortraitInfo> infoList = new ArrayList<>();
        JSONArray jsonArray = JsonUtil.getArrayParameter(responseJSON, "photoList");

        for (int i = 0; i < memberInfoList.size(); i++) {

            MemberFullInfo memberFullInfo = memberInfoList.get(i);
            String account = memberFullInfo.getUserAccount();
            String accountId = memberFullInfo.getAccountId();
            UserHeadPortraitInfo userHeadPrtraitInfo = new UserHeadPortraitInfo();
            userHeadPrtraitInfo.setUserAccount(account);
            userHeadPrtraitInfo.setFailedReason("082");
            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String userAccount = jsonObject.optString("account");
                    // Compared with accountId, the ID that getUserHeadPortraitList sent in the
                    // request, not with the account name shown to the user.
                    if (userAccount.equals(accountId)) {
                        String imageStr = jsonObject.optString("photo");
                        userHeadPrtraitInfo.setUserHeadPortraitMd5(jsonObject.optString("photoMD5"));
                        userHeadPrtraitInfo.setUserHeadPortrait(BitmapUtil.getImage(imageStr));
                        userHeadPrtraitInfo.setFailedReason(null);
                        break;
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException : ", e);
                }
            }
            infoList.add(userHeadPrtraitInfo);
        }
        callback.handle(infoList);
    }

    /**
     * Success-only builders like this one run after doResponse has checked result code "0", so
     * they read nothing from the reply.
     */
    protected void callbackModifyPassword(Callback<ModifyPasswordResult> callback) {
        ModifyPasswordResult modifyPasswordResult = new ModifyPasswordResult();
        modifyPasswordResult.setSuccess(true);
        callback.handle(modifyPasswordResult);
    }

    protected void callbackModifyPasswordWithoutLogin(Callback<ModifyPasswordWithoutLoginResult> callback) {
        ModifyPasswordWithoutLoginResult modifyPasswordWithoutLoginResult = new ModifyPasswordWithoutLoginResult();
        modifyPasswordWithoutLoginResult.setSuccess(true);
        callback.handle(modifyPasswordWithoutLoginResult);
    }

    /**
     * Refreshes the cached LoginBean in place from the bind reply and writes it back. It then
     * looks up the ONT of the bean's current family ID. If there is no ONT for that family, the
     * result is "-6" even though the server reported success. parseOntMap sets that family ID from
     * createFamilyID, or from the only ONT when the list has exactly one entry.
     */
    protected void callbackBindGateway(JSONObject responseJSON, final Callback<BindGatewayResult> callback) {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        parseLoginBean(loginBean, responseJSON);
        MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        ONTBean ontBean = loginBean.getBindONTMap().get(loginBean.getFamilyId());
        if (ontBean == null) {
            callback.exception(new ActionException("-6"));
            return;
        }
        BindGatewayResult result = new BindGatewayResult();
        result.setSuccess(true);
        String deviceId = ontBean.getMac();
        result.setDeviceId(deviceId);
        callback.handle(result);
    }

    /**
     * The family ID is resolved from the MAC first, because all three maps are keyed by family ID.
     * The unbound family is then removed from the family, ONT and PPPoE maps. The current family
     * ID is cleared when it was the one removed, so later lookups by that MAC fail with "016".
     * Success is reported even when no LoginBean is cached.
     */
    protected void callbackUnbindGateway(String deviceMac, Callback<UnbindGatewayResult> callback) {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean != null) {
            String familyId = loginBean.getFamilyIdByDeviceId(deviceMac);
            if (loginBean.getBindFamilyMap() != null) {
                loginBean.getBindFamilyMap().remove(familyId);
            }
            if (loginBean.getBindONTMap() != null) {
                loginBean.getBindONTMap().remove(familyId);
            }
            if (loginBean.getBindPPPoEMap() != null) {
                loginBean.getBindPPPoEMap().remove(familyId);
            }
            if (familyId.equals(loginBean.getFamilyId())) {
                loginBean.setFamilyId("");
            }
        }
        UnbindGatewayResult unbindGatewayResult = new UnbindGatewayResult();
        unbindGatewayResult.setSuccess(true);
        callback.handle(unbindGatewayResult);
    }

    /**
     * Rebuilds the PPPoE, family and ONT maps wholesale from one reply, replacing earlier contents
     * rather than merging them. A reply that lists fewer families therefore shrinks the cache.
     * Returns the bean it filled, creating one when given null.
     */
    private LoginBean parseLoginBean(LoginBean loginBean, JSONObject responseJSON) {
        if (loginBean == null) {
            loginBean = new LoginBean();
        }
        // PPPoE
        JSONArray bindPPPoEArray = JsonUtil.getArrayParameter(responseJSON, "bindPPPoEList");
        Map<String, PPPoEBean> bindPPPoEMap = new HashMap<>();
        if (bindPPPoEArray.length() > 0) {
            for (int i = 0; i < bindPPPoEArray.length(); i++) {
                try {
                    JSONObject json = bindPPPoEArray.getJSONObject(i);
                    PPPoEBean bindPPPoE = new PPPoEBean();
                    bindPPPoE.setFamilyId(JsonUtil.getParameter(json, "familyID"));
                    bindPPPoE.setPppoeAccount(JsonUtil.getParameter(json, "PPPoEAccount"));
                    // Each PPPoE entry overwrites the bean's single PPPoE account, so the last
                    // entry wins; entries for families A then B leave B's account on the bean.
                    loginBean.setPppoeAccount(bindPPPoE.getPppoeAccount());
                    // Keyed by family ID; two entries with the same ID keep only the later one.
                    bindPPPoEMap.put(bindPPPoE.getFamilyId(), bindPPPoE);
                } catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }

            }
        }

        loginBean.setBindPPPoEMap(bindPPPoEMap);
        JSONArray bindFamilyArray = JsonUtil.getArrayParameter(responseJSON, "bindFamilyList");
        parseFamilyMapOfBean(loginBean, bindFamilyArray);

        String createFamilyId = JsonUtil.getParameter(responseJSON, "createFamilyID");
        JSONArray bindOntArray = JsonUtil.getArrayParameter(responseJSON, "bindONTList");
        parseOntMap(createFamilyId, loginBean, bindOntArray);
        return loginBean;
    }

    /**
     * Builds a fresh family map keyed by familyID from bindFamilyList and sets it on the bean. A
     * malformed element is logged and skipped, and the rest still load. An empty array yields an
     * empty map, not null, so callers can query it without a null check.
     */
    protected void parseFamilyMapOfBean(LoginBean loginBean, JSONArray bindFamilyArray) {
        Map<String, FamilyBean> bindFamilyMap = new HashMap<>();
        if (bindFamilyArray.length() > 0) {
            for (int i = 0; i < bindFamilyArray.length(); i++) {
                FamilyBean family = null;
                try {
                    JSONObject json = bindFamilyArray.getJSONObject(i);
                    family = new FamilyBean();
                    family.setFamilyId(JsonUtil.getParameter(json, "familyID"));
                    family.setFamilyName(JsonUtil.getParameter(json, "familyName"));
                    family.setState(GatewayInfo.ServiceState.createServiceState(JsonUtil.getParameter(json, "state")));
                    family.setAdminAccountId(JsonUtil.getParameter(json, "adminAccountId"));
                    family.setAdminAccount(JsonUtil.getParameter(json, "adminAccount"));
                    family.setMac(JsonUtil.getParameter(json, "mac"));

                    bindFamilyMap.put(family.getFamilyId(), family);
                } catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
        }
        loginBean.setBindFamilyMap(bindFamilyMap);
    }

    /**
     * Builds the ONT map keyed by familyID and picks the bean's current family. The choice is
     * createFamilyID from the reply when present, else the family of the only ONT when the list
     * has exactly one entry, else "". With an empty ONT array, the current family ID is left
     * untouched and only the map is replaced.
     */
    private static void parseOntMap(String createFamilyId, LoginBean loginBean, JSONArray bindOntArray) {
        Map<String, ONTBean> bindOntMap = new HashMap<>();
        if (bindOntArray.length() > 0) {
            for (int i = 0; i < bindOntArray.length(); i++) {
                try {
                    JSONObject json = bindOntArray.getJSONObject(i);
                    ONTBean bindOnt = new ONTBean();
                    bindOnt.setInitialConfig(JsonUtil.getParameter(json, "initialConfig"));
                    bindOnt.setPppoeAccount(JsonUtil.getParameter(json, "PPPoEAccount"));
                    bindOnt.setSn(JsonUtil.getParameter(json, "sn"));
                    bindOnt.setModel(JsonUtil.getParameter(json, "model"));
                    bindOnt.setLoid(JsonUtil.getParameter(json, "LOID"));
                    bindOnt.setPlatformID(JsonUtil.getParameter(json, "PlatformID"));
                    bindOnt.setVendor(JsonUtil.getParameter(json, "vendor"));
                    bindOnt.setDeviceType(JsonUtil.getParameter(json, "devict_type"));
                    bindOnt.setFamilyId(JsonUtil.getParameter(json, "familyID"));
                    bindOnt.setMac(JsonUtil.getParameter(json, "mac"));
                    bindOnt.setOntName(JsonUtil.getParameter(json, "ontName"));
                    bindOnt.setIntellONT("1".equals(JsonUtil.getParameter(json, "isIntellONT")));
                    bindOntMap.put(bindOnt.getFamilyId(), bindOnt);

                    // Example: createFamilyID empty and one ONT with familyID "f1" makes "f1"
                    // current. With two ONTs no fallback happens, and the current family becomes
                    // "".
                    if (StringUtils.isEmpty(createFamilyId) && (bindOntArray.length() == 1)) {
                        createFamilyId = bindOnt.getFamilyId();
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
            if (!StringUtils.isEmpty(createFamilyId)) {
                loginBean.setFamilyId(createFamilyId);
            } else {
                loginBean.setFamilyId("");
            }
        }
        loginBean.setBindONTMap(bindOntMap);
    }

    /**
     * buildBindedGatewayList
     *
     * @param jsonData jsonData
     * @param callback callback
     */
    private static void buildBindedGatewayList(JSONObject jsonData, Callback<List<UserBindedGateway>> callback) {
        // bindONTList and bindFamilyList are read as strings and handed to parseBindFields, which
        // extracts the listed keys. The ONT rows give a familyID-to-MAC map. Each family row then
        // becomes a gateway only if that map holds its MAC, so families without a bound ONT are
        // left out. The result follows bindFamilyList order.
        Map<String, String> familyIdDeviceMacMap = new HashMap<>();
        // Both "platformID" and "PlatformID" are listed. indexOf is case-sensitive, so each
        // matches only its own spelling.
        String[] needFields = {"platformID", "mac", "familyID", "ontName", "isIntellONT", "devict_type", "vendor",
                "initialConfig", "PlatformID", "model", "sn", "Online", "LOID", "PPPoEAccount"};

        JSONArray jsonArray = parseBindFields(JsonUtil.getParameter(jsonData, "bindONTList"), needFields);
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String familyId = JsonUtil.getParameter(json, "familyID");
                    String mac = JsonUtil.getParameter(json, "mac");
                    // Rows missing either familyID or mac are skipped; a later row for the same
                    // family replaces the earlier MAC.
                    if (!StringUtils.isEmpty(familyId) && !StringUtils.isEmpty(mac)) {
                        familyIdDeviceMacMap.put(familyId, mac);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
        }

        List<UserBindedGateway> userBindedGatewayList = new ArrayList<>();
        String[] needFields1 = {"familyID", "familyName", "adminAccount", "state", "adminAccountId"};
        JSONArray jsonArray1 = parseBindFields(JsonUtil.getParameter(jsonData, "bindFamilyList"), needFields1);
        if (jsonArray1.length() > 0) {
            for (int i = 0; i < jsonArray1.length(); i++) {
                UserBindedGateway userBindedGateway = new UserBindedGateway();
                try {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    String familyId = JsonUtil.getParameter(jsonObject, "familyID");
                    String deviceMac = familyIdDeviceMacMap.get(familyId);
                    if (deviceMac != null) {
                        userBindedGateway.setDeviceId(deviceMac);
                        userBindedGateway.setGatewayNickname(JsonUtil.getParameter(jsonObject, "familyName"));
                        userBindedGateway.setManagerAccount(JsonUtil.getParameter(jsonObject, "adminAccount"));
                        userBindedGateway.setServiceState(GatewayInfo.ServiceState.createServiceState(JsonUtil
                                .getParameter(jsonObject, "state")));
                        userBindedGatewayList.add(userBindedGateway);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
        }
        callback.handle(userBindedGatewayList);
    }

    /**
     * A non-empty verifyCode is decoded into a bitmap; an empty one leaves the image null, and the
     * session ID alone is returned.
     */
    protected void callbackGetVerifyCodeForRegister(JSONObject responseJSON, Callback<VerifyCode> callback) {
        final String sessionId = JsonUtil.getParameter(responseJSON, "sessionId");
        String verifyCodeStr = JsonUtil.getParameter(responseJSON, "verifyCode");
        VerifyCode verifyCode;
        if (StringUtils.isEmpty(verifyCodeStr)) {
            verifyCode = new VerifyCode(null, sessionId);
        } else {
            Bitmap verifyCodeBitmap = BitmapUtil.getImage(verifyCodeStr);
            verifyCode = new VerifyCode(verifyCodeBitmap, sessionId);
        }
        callback.handle(verifyCode);
    }

    /**
     * Only the session ID is kept; findPassword later requires this session ID together with the
     * security code the user enters.
     */
    protected void callbackGetVerifyCodeForPwd(JSONObject responseJSON, Callback<VerifyCodeInfo> callback) {
        final String sessionId = JsonUtil.getParameter(responseJSON, "sessionId");
        VerifyCodeInfo verifyCodeInfo = new VerifyCodeInfo();
        verifyCodeInfo.setSessionId(sessionId);
        callback.handle(verifyCodeInfo);
    }

    protected void callbackGetVerifyCodeForBind(JSONObject responseJSON, Callback<VerifyCode> callback) {
        final String sessionId = JsonUtil.getParameter(responseJSON, "sessionId");
        callback.handle(new VerifyCode(null, sessionId));
    }

    /**
     * ACCOUNT-type registration asks for a code without an account. Every other type needs the
     * account: PHONE maps to REGISTER_BY_PHONE and any other type to REGISTER_BY_EMAIL. The reply
     * under GET_VERIFY_CODE_FOR_REGISTER may carry an image code, which
     * callbackGetVerifyCodeForRegister decodes.
     */
    @Override
    public void getVerifyCodeForRegister(GetVerifyCodeParam getVerifyCodeParam, Callback<VerifyCode> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (getVerifyCodeParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        AccountType accountType = getVerifyCodeParam.getAccountType();
        String account = getVerifyCodeParam.getAccount();
        if (accountType == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject packet = null;
        if (AccountType.ACCOUNT == accountType) {
            packet = UserWrapper.createVerifyCodePacket(VerifyCodeType.REGISTER_BY_ACCOUNT);
        } else {
            if (StringUtils.isEmpty(account)) {
                callback.exception(new ActionException("-5"));
                return;
            }
            VerifyCodeType verifyCodeType = accountType == AccountType.PHONE ? VerifyCodeType.REGISTER_BY_PHONE
                    : VerifyCodeType.REGISTER_BY_EMAIL;
            packet = UserWrapper.createVerifyCodePacket(verifyCodeType, getVerifyCodeParam.getAccount());
        }
        String http = RestUtil.getUrl("rest/getVerifyCode?", packet);
        sendRequest(http, Request.Method.GET, GET_VERIFY_CODE_FOR_REGISTER, callback, null);
    }

    /**
     * Find and send channels must agree: finding by PHONE must send by PHONE, and finding by EMAIL
     * must send by EMAIL, else "-5". Any other find type asks by account and passes the chosen
     * send type along; for example, find by account with send by phone is accepted.
     */
    @Override
    public void getVerifyCodeForFindpwd(VerifyCodeForFindpwdParam verifyCodeForFindpwdParam, Callback<VerifyCodeInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (verifyCodeForFindpwdParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        FindType findType = verifyCodeForFindpwdParam.getFindType();
        SendType sendType = verifyCodeForFindpwdParam.getSendType();
        String account = verifyCodeForFindpwdParam.getAccount();

        if (findType == null || sendType == null || StringUtils.isEmpty(account)
                || ((findType == FindType.PHONE) && (sendType != SendType.PHONE))
                || ((findType == FindType.EMAIL) && (sendType != SendType.EMAIL))) {
            callback.exception(new ActionException("-5"));
        } else {
            JSONObject packet = (findType == FindType.PHONE) ? UserWrapper.createVerifyCodePacket(
                    VerifyCodeType.FIND_PASSWORD_BY_PHONE, account)
                    : ((findType == FindType.EMAIL) ? UserWrapper.createVerifyCodePacket(
                    VerifyCodeType.FIND_PASSWORD_BY_EMAIL, account)
                    : UserWrapper.createVerifyCodePacket(VerifyCodeType.FIND_PASSWORD_BY_ACCOUNT, sendType, account));
            String http = RestUtil.getUrl("rest/getVerifyCode?", packet);
            sendRequest(http, Request.Method.GET, GET_VERIFY_CODE_FOR_PWD, callback, null);
        }
    }

    /**
     * Only the PHONE and EMAIL bind types get a code. Any other bind type passes the emptiness
     * check and is then rejected with "-8".
     */
    @Override
    public void getVerifyCodeForBind(VerifyCodeForBindParam getVerifyCodeForBindParam, Callback<VerifyCode> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (getVerifyCodeForBindParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String account = getVerifyCodeForBindParam.getAccount();
        BindType bindType = getVerifyCodeForBindParam.getBindType();
        if ((StringUtils.isEmpty(account)) || (bindType == null)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject packet = null;
        if (BindType.PHONE == bindType) {
            packet = UserWrapper.createVerifyCodePacket(VerifyCodeType.CHECK_USER_BIND_PHONE, account);
        } else if (BindType.EMAIL == bindType) {
            packet = UserWrapper.createVerifyCodePacket(VerifyCodeType.CHECK_USER_BIND_EMAIL, account);
        } else {
            callback.exception(new ActionException("-8"));
            return;
        }
        String http = RestUtil.getUrl("rest/getVerifyCode?", packet);
        sendRequest(http, Request.Method.GET, GET_VERIFY_CODE_FOR_BIND, callback, null);
    }

    protected void callbackRegister(Callback<RegisterResult> callback) {
        RegisterResult registerResult = new RegisterResult();
        registerResult.setSuccess(true);
        callback.handle(registerResult);
    }

    protected void callbackBindUserInfo(Callback<BindUserInfoResult> callback) {
        BindUserInfoResult bindUserInfoResult = new BindUserInfoResult();
        bindUserInfoResult.setSuccess(true);
        callback.handle(bindUserInfoResult);
    }

    protected void callbackForgetPassword(Callback<FindPasswordResult> callback) {
        FindPasswordResult findPasswordResult = new FindPasswordResult();
        findPasswordResult.setSuccess(true);
        callback.handle(findPasswordResult);
    }

    protected void callbackSetUserNickname(Callback<SetUserNicknameResult> callback) {
        SetUserNicknameResult setUserNicknameResult = new SetUserNicknameResult();
        setUserNicknameResult.setSuccess(true);
        callback.handle(setUserNicknameResult);
    }

    /**
     * Reads the nested systemParaResult object. The nickname comes from "name" and the portrait
     * MD5 from "photoMD5". Email is not filled in here.
     */
    protected UserInfo json2UserInfo(JSONObject systemParaResultObj) {
        UserInfo userInfo = new UserInfo();
        String photoMD5 = JsonUtil.getParameter(systemParaResultObj, "photoMD5");

        String phone = JsonUtil.getParameter(systemParaResultObj, "phone");
        String nickName = JsonUtil.getParameter(systemParaResultObj, "name");
        String userAccount = JsonUtil.getParameter(systemParaResultObj, "userAccount");

        userInfo.setHeadPortraitMd5(photoMD5);
        userInfo.setNickname(nickName);
        userInfo.setUserAccount(userAccount);
        userInfo.setPhone(phone);
        return userInfo;
    }

    /**
     * Walks bindInfoList, setting the phone for bindType "1" and the email for "2". A later entry
     * overwrites an earlier one of the same type, and the default-account flag reflects only the
     * last entry. For example, entries (1, default "1") then (2, default "0") give a phone, an
     * email and defaultAccount false. A missing systemParaResult or an empty list delivers an
     * empty UserInfo; a parse error delivers whatever was filled before it.
     */
    private static void callbackGetBindUserInfo(JSONObject responseJSON, Callback<UserInfo> callback) {
        UserInfo userInfo = new UserInfo();
        if (responseJSON.has("systemParaResult")) {
            try {
                String systemParaResult = JsonUtil.getParameter(responseJSON, "systemParaResult");
                JSONObject seystemParaResultObj = new JSONObject(systemParaResult);
                String bindInfoList = JsonUtil.getParameter(seystemParaResultObj, "bindInfoList");
                JSONArray jsonArray = new JSONArray(bindInfoList);
                if (jsonArray.length() <= 0) {
                    callback.handle(userInfo);
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String bindType = JsonUtil.getParameter(jsonObject, "bindType");
                    String bindingParam = JsonUtil.getParameter(jsonObject, "bindingParam");
                    String isDefaultAccount = JsonUtil.getParameter(jsonObject, "isDefaultAccount");
                    if ("1".equals(bindType)) {
                        userInfo.setPhone(bindingParam);
                    } else if ("2".equals(bindType)) {
                        userInfo.setEmail(bindingParam);
                    }
                    if (isDefaultAccount.equals("1")) {
                        userInfo.setDefaultAccount(true);
                    } else {
                        userInfo.setDefaultAccount(false);
                    }

                }
            } catch (JSONException e) {
                Logger.error(TAG, "JSONException", e);
            }

        }
        callback.handle(userInfo);
    }

    @Override
    public void getUserInfo(final Callback<UserInfo> callback) {
        // The wrapper decides whether the profile result is enough or whether the second,
        // bind-info request is needed. Errors from either step reach the caller through it.
        Callback<UserInfo> cb = new Callback<UserInfo>() {

            @Override
            public void handle(UserInfo result) {

                // A profile with a phone or an email is final. Otherwise the bind-info request
                // (5018) is sent, and its result goes straight to the caller's callback, bypassing
                // this wrapper.
                if (!StringUtils.isEmpty(result.getPhone()) || !StringUtils.isEmpty(result.getEmail())) {
                    callback.handle(result);
                    return;
                }
                getBindUserInfoInner(callback);
            }

            @Override
            public void exception(ActionException ex) {
                callback.exception(ex);
            }
        };

        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            cb.exception(new ActionException("-9"));
            return;
        }
        JSONObject param = UserWrapper.createGetUserInfoPacket();
        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, 5017, cb, param);
    }

    /**
     * Goes straight to the bind-info lookup, skipping the profile request that getUserInfo makes
     * first.
     */
    @Override
    @Deprecated
    public void getBindUserInfo(Callback<UserInfo> callback) {
        getBindUserInfoInner(callback);
    }

    /**
     * Being final, this request cannot be replaced by a subclass; both getBindUserInfo and
     * getUserInfo's fallback reach it. It repeats the init check because getBindUserInfo calls it
     * directly.
     */
    final void getBindUserInfoInner(Callback<UserInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        JSONObject param = UserWrapper.createGetBindUserInfoPacket();
        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, 5018, callback, param);
    }

    /**
     * The account goes into a query parameter of userAnonymousBindInfo. Under 5019, processResult
     * copies email and phone exactly as the server returns them.
     */
    @Override
    public void getUserAnonymousBindInfoByAccount(String userAccount, Callback<UserAnonymousBindInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (StringUtils.isEmpty(userAccount)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("account", userAccount);
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException");
        }
        String http = RestUtil.getUrl("rest/app/1.0/user/userAnonymousBindInfo?", param);
        sendRequest(http, Request.Method.GET, 5019, callback, null);
    }

    /**
     * Replaces the gateway at the old device MAC with the one in replaceGatewayParam. The old MAC
     * must map to a cached family, otherwise "016". The app then logs in to the new gateway, and
     * replaceGatewayAfterLogin sends replaceONT with the old family's ID and name. A login failure
     * ends the flow at the caller's exception method.
     */
    @Override
    public void replaceGateway(final String deviceMac, final ReplaceGatewayParam replaceGatewayParam,
            final Callback<ReplaceGatewayResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        ActionException actionException = new ActionException("-5");
        if (StringUtils.isEmpty(deviceMac) || replaceGatewayParam == null
                || StringUtils.isEmpty(replaceGatewayParam.getDeviceMac())
                || StringUtils.isEmpty(replaceGatewayParam.getGatewayAdminPassword())) {
            callback.exception(actionException);
        } else {
            // The family is looked up by the old MAC before any login, so an unknown gateway is
            // rejected without contacting the new one.
            final FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
            if (familyBean == null) {
                callback.exception(new ActionException("016", "Invalid MAC"));
                return;
            }
            LoginGatewayParam loginGatewayParam = new LoginGatewayParam();
            loginGatewayParam.setGatewayAdminAccount(replaceGatewayParam.getGatewayAdminAccount());
            loginGatewayParam.setGatewayAdminPassword(replaceGatewayParam.getGatewayAdminPassword());
            ControllerService controllerService = new ControllerService();
            controllerService.loginAssignedGateway(replaceGatewayParam.getDeviceMac(), loginGatewayParam,
                    false, new Callback() {

                        @Override
                        public void handle(Object result) {
                            replaceGatewayAfterLogin(deviceMac, replaceGatewayParam, familyBean, callback,
                                    ((LoginGatewayResultInner) result).getLocalToken());
                        }

                        @Override
                        public void exception(ActionException ex) {
                            callback.exception(ex);
                        }
                    });
        }
    }

    // Caches the new gateway's MAC and local credentials before the replace request is sent.
    private void replaceGatewayAfterLogin(String deviceMac, ReplaceGatewayParam replaceGatewayParam,
            FamilyBean familyBean, Callback<ReplaceGatewayResult> callback, String adminAccount) {
        // TEMP_MAC is stored before the request because callbackReplaceGateway reads it back as
        // the new device ID. The last parameter receives the local token from the gateway login.
        BaseSharedPreferences.setString("TEMP_MAC", replaceGatewayParam.getDeviceMac());
        BaseSharedPreferences.setString("LOCAL_USER_NAME", replaceGatewayParam.getGatewayAdminAccount());
        BaseSharedPreferences.setString("LOCAL_USER_PWD", replaceGatewayParam.getGatewayAdminPassword());
        sendReplaceGatewayReqInner(deviceMac, replaceGatewayParam, familyBean, callback, adminAccount);
    }

    /**
     * The old MAC, the new MAC and the local token all go into the replaceONT query. Service
     * number 5005 routes the reply to callbackReplaceGateway, which rebuilds the cached LoginBean.
     */
    protected void sendReplaceGatewayReqInner(String deviceMac, ReplaceGatewayParam replaceGatewayParam,
            FamilyBean familyBean, Callback<ReplaceGatewayResult> callback, String adminAccount) {
        JSONObject param = UserWrapper.createReplaceOntPacket(familyBean.getFamilyId(),
                familyBean.getFamilyName(), deviceMac, replaceGatewayParam.getDeviceMac(), adminAccount);
        String http = RestUtil.getUrl("rest/app/1.0/replaceONT?", param);
        sendRequest(http, Request.Method.GET, 5005, callback, param);
    }

    /**
     * Encodes a GET_FAMILY_EXT_INFO query for the single family behind the MAC as a JSON string
     * inside systemPara, sent in the systemSettingAPP query. A missing LoginBean gives "-5" here
     * rather than "-10", and an unknown MAC gives "016".
     */
    @Override
    public void getBalanceInfo(String deviceMac, Callback<BalanceInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        JSONObject httpPacket = UserWrapper.creatBasicData();
        JSONObject systemParam = new JSONObject();

        try {
            LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
            if (loginBean == null) {
                callback.exception(new ActionException("-5"));
                return;
            }
            FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
            if (familyBean == null) {
                callback.exception(new ActionException("016", "Invalid MAC"));
                return;
            }
            String familyId = familyBean.getFamilyId();
            JSONArray familyIdList = new JSONArray();
            // familyIDList is an array even though only one family is asked for.
            familyIdList.put(familyId);
            systemParam.put("setType", "GET_FAMILY_EXT_INFO");
            systemParam.put("familyIDList", familyIdList);
            httpPacket.put("systemPara", systemParam.toString());
        } catch (JSONException e) {
            callback.exception(new ActionException("-5"));
        }

        String http = RestUtil.getUrl("rest/systemSettingAPP", httpPacket);
        sendRequest(http, Request.Method.GET, 5023, callback, httpPacket);
    }

    /**
     * Only the MAC is checked, and the MAC is not put into the request. transferAdminRightsParam
     * is handed to createTransferAdminRightsPacket unchecked. Success comes back through
     * callbackTransAdminRights.
     */
    @Override
    public void transferAdminRights(String deviceMac, TransferAdminRightsParam transferAdminRightsParam,
            Callback<TransferAdminRightsResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceMac)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject params = UserWrapper.createTransferAdminRightsPacket(transferAdminRightsParam);
        String http = RestUtil.getUrl("rest/transferFamilyAdmin?", params);
        sendRequest(http, Request.Method.GET, 5040, callback, params);
    }

    /**
     * The MAC is required but not sent. The packet holds only the TRANSFER_ADMIN_RIGHTS type, and
     * the reply yields just a session ID.
     */
    @Override
    public void getVerifyCodeForTransferAdminRights(String deviceMac, Callback<VerifyCode> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceMac)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject params = UserWrapper.createVerifyCodePacket(VerifyCodeType.TRANSFER_ADMIN_RIGHTS);
        String http = RestUtil.getUrl("rest/getVerifyCode?", params);
        sendRequest(http, Request.Method.GET, GET_VERIFY_CODE_FOR_TRANS_ADMIN, callback, params);
    }

    /**
     * Same as the overload above, except that the extra param is passed into the packet alongside
     * the code type.
     */
    @Override
    public void getVerifyCodeForTransferAdminRights(String deviceMac,
            VerifyCodeForTransferAdminParam verifyCodeForTransferAdminParam, Callback<VerifyCode> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceMac)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject params = UserWrapper.createVerifyCodePacket(VerifyCodeType.TRANSFER_ADMIN_RIGHTS,
                verifyCodeForTransferAdminParam);
        String http = RestUtil.getUrl("rest/getVerifyCode?", params);
        sendRequest(http, Request.Method.GET, GET_VERIFY_CODE_FOR_TRANS_ADMIN, callback, params);
    }

    /**
     * Joining also starts with a gateway login. Family ID, account, MAC, admin password and
     * user-name type are all required ("-5"). On login success, sendJoinFamilyRequest adds this
     * one account to the family, and callbackJoinFamily judges success from failedList.
     */
    @Override
    public void joinFamily(final JoinFamilyParam joinFamilyParam, final Callback<JoinFamilyResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }

        if (StringUtils.isEmpty(joinFamilyParam.getFamilyId()) || StringUtils.isEmpty(joinFamilyParam.getAccount())
                || StringUtils.isEmpty(joinFamilyParam.getDeviceMac())
                || StringUtils.isEmpty(joinFamilyParam.getGatewayAdminPassword())
                || joinFamilyParam.getUserNameTpye() == null) {
            callback.exception(new ActionException("-5"));
            return;
        }

        LoginGatewayParam loginGatewayParam = new LoginGatewayParam();
        loginGatewayParam.setGatewayAdminAccount(joinFamilyParam.getGatewayAdminAccount());
        loginGatewayParam.setGatewayAdminPassword(joinFamilyParam.getGatewayAdminPassword());
        ControllerService controllerService = new ControllerService();

        controllerService.loginAssignedGateway(joinFamilyParam.getDeviceMac(), loginGatewayParam, false,
                new Callback() {

                    @Override
                    public void handle(Object result) {
                        sendJoinFamilyRequest(joinFamilyParam, ((LoginGatewayResultInner) result).getLocalToken(), callback);
                    }

                    @Override
                    public void exception(ActionException ex) {
                        callback.exception(ex);
                    }
                });

    }

    /**
     * Reuses the add-family-users packet that shareGateway builds, but with a single-account
     * array, send type ONESELF and the local token as the last argument.
     */
    protected void sendJoinFamilyRequest(JoinFamilyParam joinFamilyParam, String tempDeviceMac,
            Callback<JoinFamilyResult> callback) {
        JSONObject params = UserWrapper.createAddFamilyUsersPacket(joinFamilyParam.getFamilyId(),
                joinFamilyParam.getUserNameTpye().getValue(),
                buildAccountArray(joinFamilyParam.getAccount(), joinFamilyParam.getNickName()),
                SendType.ONESELF.getValue(), tempDeviceMac);
        String http = RestUtil.getUrl("rest/addFamilyUsers?", params);
        sendRequest(http, Request.Method.GET, 5041, callback, params);
    }

    /**
     * Builds a one-element array in the same bindingParam / nikeName shape that shareGateway
     * builds per account. A JSONException is logged and the array comes back empty.
     */
    private static JSONArray buildAccountArray(String account, String nickName) {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("bindingParam", account);
            json.put("nikeName", nickName);
            jsonArray.put(json);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return jsonArray;
    }

    /**
     * Needs the member's account ID, so it first fetches the family member list (5025) and only
     * then POSTs to modifySubAccountPwd under 5024. A missing LoginBean gives "-5", and an unknown
     * MAC gives "016".
     */
    @Override
    public void modifySubAccountPwd(String deviceMac, final ModifySubAccountPwdParam modifySubAccountPwdParam,
            final Callback<ModifySubAccountPwdResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if ((modifySubAccountPwdParam == null) || StringUtils.isEmpty(modifySubAccountPwdParam.getAccount())
                || StringUtils.isEmpty(modifySubAccountPwdParam.getPassword())) {
            callback.exception(new ActionException("-5"));
            return;
        }

        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        final String familyId = familyBean.getFamilyId();
        Callback<List<MemberFullInfo>> listCallback = new Callback<List<MemberFullInfo>>() {

            @Override
            public void handle(List<MemberFullInfo> result) {
                String account = modifySubAccountPwdParam.getAccount();
                String accountId = "";
                // Keeps the last member whose account matches. If none matches, accountId stays ""
                // and the request is built with that value.
                for (MemberFullInfo memberFullInfo : result) {
                    accountId = account.equals(memberFullInfo.getUserAccount()) ? memberFullInfo
                            .getAccountId() : accountId;
                }

                JSONObject param = UserWrapper.creatBasicData();
                try {
                    param.put("accountID", accountId);
                    param.put("pwd", modifySubAccountPwdParam.getPassword());
                } catch (JSONException e) {
                    callback.exception(new ActionException("-5"));
                    return;
                }
                String http = RestUtil.postUrl("rest/app/1.0/user/modifySubAccountPwd");
                sendRequest(http, Request.Method.POST, 5024, callback, param);
            }

            @Override
            public void exception(ActionException ex) {
                callback.exception(ex);
            }
        };
        getUserInfoListByGatewayInner(familyId, listCallback);
    }

    /**
     * Resolves the member's account ID from the family list before calling modifyAccountRemark. An
     * empty account, or one not in the family, gives "082". Checks run in this order: init,
     * LoginBean ("-10"), MAC ("-5"), family ("016"), param ("-5").
     */
    @Override
    public void setUserComment(String deviceMac, final SetUserCommentParam setUserCommentParam,
            final Callback<SetUserCommentResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();

        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }

        if (StringUtils.isEmpty(deviceMac)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }

        if (setUserCommentParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        final String userAccount = setUserCommentParam.getAccount();
        if (StringUtils.isEmpty(userAccount)) {
            callback.exception(new ActionException("082"));
            return;
        }
        final String comment = setUserCommentParam.getComment();
        final String familyId = familyBean.getFamilyId();

        Callback<List<MemberFullInfo>> listCallback = new Callback<List<MemberFullInfo>>() {

            @Override
            public void handle(List<MemberFullInfo> result) {
                String account = userAccount;
                String accountId = "";
                for (MemberFullInfo memberFullInfo : result) {
                    if (account.equals(memberFullInfo.getUserAccount())) {
                        accountId = memberFullInfo.getAccountId();
                        break;
                    }
                }

                if (StringUtils.isEmpty(accountId)) {
                    callback.exception(new ActionException("082"));
                    return;
                }

                // A null or empty comment is sent as "", so the call clears the remark instead of
                // being rejected.
                String realComment = comment;
                if (StringUtils.isEmpty(realComment)) {
                    realComment = "";
                }
                JSONObject param = UserWrapper.createSetUserCommentPacket(accountId, realComment);
                String http = RestUtil.getUrl("rest/modifyAccountRemark?", param);
                sendRequest(http, Request.Method.GET, 5029, callback, param);
            }

            @Override
            public void exception(ActionException ex) {
                callback.exception(ex);
            }
        };
        getUserInfoListByGatewayInner(familyId, listCallback);
    }

    /**
     * The new name is sent as a JSON string in systemPara with setType SET_FAMILY_NAME, keyed by
     * the family ID found from the MAC. The cached FamilyBean keeps its old name, since the 5030
     * reply only signals success.
     */
    @Override
    public void setGatewayNickname(String deviceMac, String alias, Callback<SetGatewayNicknameResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (StringUtils.isEmpty(deviceMac) || StringUtils.isEmpty(alias)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }

        String familyId = familyBean.getFamilyId();
        JSONObject httpPacket = UserWrapper.creatBasicData();
        try {
            JSONObject systemParam = new JSONObject();
            systemParam.put("setType", "SET_FAMILY_NAME");
            systemParam.put("familyID", familyId);
            systemParam.put("name", alias);

            httpPacket.put("systemPara", systemParam.toString());
        } catch (JSONException e) {
            callback.exception(new ActionException("-5"));
            return;
        }

        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, 5030, callback, httpPacket);
    }

    /**
     * All required fields are checked in one condition, so a missing LoginBean also gives "-5".
     * The family's admin account ID goes in as manageraccount. A null phone or email leaves that
     * key out, because JSONObject.put with a null value removes the key.
     */
    @Override
    public void createSubAccount(String deviceMac, CreateSubAccountParam createSubAccountParam, Callback<CreateSubAccountResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if ((loginBean == null) || StringUtils.isEmpty(deviceMac) || (createSubAccountParam == null)
                || StringUtils.isEmpty(createSubAccountParam.getAccount())
                || StringUtils.isEmpty(createSubAccountParam.getPassword())) {
            callback.exception(new ActionException("-5"));
            return;
        }

        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        String familyId = familyBean.getFamilyId();
        JSONObject param = UserWrapper.creatBasicData();
        try {
            param.put("familyID", familyId);
            param.put("manageraccount", familyBean.getAdminAccountId());
            param.put("account", createSubAccountParam.getAccount());
            param.put("psw", createSubAccountParam.getPassword());
            param.put("phone", createSubAccountParam.getPhone());
            param.put("email", createSubAccountParam.getEmail());
        } catch (JSONException e) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String http = RestUtil.getUrl("rest/app/1.0/family/CreateFamilyMember?", param);
        sendRequest(http, Request.Method.GET, 5034, callback, param);
    }

    /**
     * Common send path for almost every call. It stamps token and clientId from
     * BaseSharedPreferences as headers, read at send time so a newer token applies to later
     * requests, then queues and starts the shared RequestQueue. The body is attached only for
     * POST; other methods carry their data in the URL built by RestUtil.getUrl. A POST without a
     * body reports "-7" to the callback.
     */
    protected void sendRequest(String requestUrl, Request.Method method, int serviceNumber, Callback callback,
            JSONObject body) {
        Request request = new Request<>();
        request.setMethod(method);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(serviceNumber);
        request.setUrl(requestUrl);
        Map<String, String> headers = new HashMap<>();
        String token = BaseSharedPreferences.getString("token");
        headers.put("token", token);
        String clientId = BaseSharedPreferences.getString("clientId");
        headers.put("clientId", clientId);
        request.setHeader(headers);
        if (method == Request.Method.POST) {
            if (body == null) {
                callback.exception(new ActionException("-7", "POST method no body"));
            } else {
                request.setBody(body.toString());
            }
        }

        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
        Logger.info("UserrService", "[Request]::[" + serviceNumber + "]");
    }

    /**
     * Rebuilds the cached LoginBean from the reply like callbackBindGateway does. It reports the
     * new device from the TEMP_MAC preference set in replaceGatewayAfterLogin, not from the reply.
     */
    protected void callbackReplaceGateway(JSONObject responseJSON, Callback<ReplaceGatewayResult> callback) {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        parseLoginBean(loginBean, responseJSON);
        MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        BaseSharedPreferences.getString("mac");
        ReplaceGatewayResult result = new ReplaceGatewayResult();
        result.setSuccess(true);
        String newDeviceMac = BaseSharedPreferences.getString("TEMP_MAC");
        result.setNewDeviceId(newDeviceMac);
        callback.handle(result);
    }

    /**
     * Looks up the family for the MAC and fetches its members; MemberInfoCallback narrows the full
     * records to the public MemberInfo list type.
     */
    @Override
    public void getUserInfoListByGateway(String deviceMac, final Callback<List<MemberInfo>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }

        if (StringUtils.isEmpty(deviceMac)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        final String familyId = familyBean.getFamilyId();
        getUserInfoListByGatewayInner(familyId, new MemberInfoCallback(callback));
    }

    /**
     * Parses nameList into MemberFullInfo records in reply order, skipping non-object entries.
     * Some keys differ from the fields: "name" is the nickname, "nikeName" the comment, "photoNum"
     * the phone, and isAdmin "1" marks the admin. A lastLoginTime that is 0 or absent gives a null
     * date; otherwise it is taken as milliseconds, so 1000 is one second past the epoch.
     */
    protected void callbackGetUserListGatewayInner(JSONObject responseJSON, Callback<List<MemberFullInfo>> callback) {
        List<MemberFullInfo> memberInfoList = new ArrayList<>();
        JSONArray nameArray = JsonUtil.getArrayParameter(responseJSON, "nameList");
        int arrayLength = nameArray.length();
        for (int i = 0; i < arrayLength; i++) {
            JSONObject jsonObject = nameArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            MemberFullInfo memberFullInfo = new MemberFullInfo();
            memberFullInfo.setUserAccount(JsonUtil.getParameter(jsonObject, "userAccount"));
            memberFullInfo.setIfAdmin("1".equals(JsonUtil.getParameter(jsonObject, "isAdmin")));
            memberFullInfo.setNickname(JsonUtil.getParameter(jsonObject, "name"));
            memberFullInfo.setComment(JsonUtil.getParameter(jsonObject, "nikeName"));
            memberFullInfo.setUserHeadPortraitMd5(JsonUtil.getParameter(jsonObject, "photoMD5"));
            memberFullInfo.setPhone(JsonUtil.getParameter(jsonObject, "photoNum"));
            memberFullInfo.setEmail(JsonUtil.getParameter(jsonObject, "email"));
            memberFullInfo.setAccountId(JsonUtil.getParameter(jsonObject, "accountID"));
            long lastLoginTime = jsonObject.optLong("lastLoginTime");
            memberFullInfo.setLastLoginDate(lastLoginTime == 0L ? null : new Date(lastLoginTime));
            memberInfoList.add(memberFullInfo);
        }
        callback.handle(memberInfoList);
    }

    /**
     * Only the PHONE or ACCOUNT account types and the PHONE or ACCOUNT send types are accepted;
     * anything else, including null, gives "-5". Each account and its comment become a
     * bindingParam / nikeName pair. The reply's okList and failedList are reported per account by
     * callbackShareGateway.
     */
    @Override
    public void shareGateway(String deviceMac, ShareGatewayParam shareGatewayParam, Callback<ShareGatewayResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }

        if (StringUtils.isEmpty(deviceMac) || (shareGatewayParam == null)
                || (shareGatewayParam.getAccountInfoList() == null)
                || (AccountType.PHONE != shareGatewayParam.getAccountType()
                && AccountType.ACCOUNT != shareGatewayParam.getAccountType())
                || (SendType.PHONE != shareGatewayParam.getSendType() && SendType.ACCOUNT != shareGatewayParam
                .getSendType())) {
            callback.exception(new ActionException("-5"));
            return;
        }

        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }

        JSONArray accountInfoList = new JSONArray();
        try {
            for (ShareGatewayAccount shareGatewayAccount : shareGatewayParam.getAccountInfoList()) {
                JSONObject json = new JSONObject();
                String account = shareGatewayAccount.getAccount();
                String nickname = shareGatewayAccount.getComment();
                json.put("bindingParam", account);
                json.put("nikeName", nickname);
                accountInfoList.put(json);
            }
        } catch (JSONException e) {
            // A JSONException while building the list is logged, and the request goes out with the
            // entries built so far.
            Logger.error(TAG, "", e);
        }

        JSONObject param = UserWrapper.createAddFamilyUsersPacket(familyBean.getFamilyId(),
                shareGatewayParam.getAccountType().getValue(), accountInfoList, shareGatewayParam
                        .getSendType().getValue());
        String http = RestUtil.getUrl("rest/addFamilyUsers?", param);
        sendRequest(http, Request.Method.GET, 5026, callback, param);
    }

    /**
     * success is true whenever the server returned code "0"; the outcome for each account is in
     * the two lists, where failed entries also carry failedReason. Non-object entries are skipped.
     */
    private static void callbackShareGateway(JSONObject jsonData, Callback<ShareGatewayResult> callback) {
        ShareGatewayResult result = new ShareGatewayResult();
        result.setSuccess(true);
        List<ShareGatewayAccountResult> accountSuccessList = new ArrayList<>();
        JSONArray shareSuccessArray = JsonUtil.getArrayParameter(jsonData, "okList");
        if (shareSuccessArray != null) {
            for (int i = 0, length = shareSuccessArray.length(); i < length; i++) {
                JSONObject success = shareSuccessArray.optJSONObject(i);
                if (success == null) {
                    continue;
                }
                ShareGatewayAccountResult resultBean = new ShareGatewayAccountResult();
                resultBean.setAccount(JsonUtil.getParameter(success, "account"));
                accountSuccessList.add(resultBean);
            }
        }
        result.setSuccessList(accountSuccessList);
        List<ShareGatewayAccountResult> accountFailList = new ArrayList<>();
        JSONArray shareFailedArray = JsonUtil.getArrayParameter(jsonData, "failedList");
        if (shareFailedArray != null) {
            for (int i = 0, length = shareFailedArray.length(); i < length; i++) {
                JSONObject failed = shareFailedArray.optJSONObject(i);
                if (failed == null) {
                    continue;
                }
                ShareGatewayAccountResult resultBean = new ShareGatewayAccountResult();
                resultBean.setAccount(JsonUtil.getParameter(failed, "account"));
                resultBean.setFailedReason(JsonUtil.getParameter(failed, "failedReason"));
                accountFailList.add(resultBean);
            }
        }
        result.setFailList(accountFailList);
        callback.handle(result);
    }

    /**
     * Translates account names to account IDs through the family member list, then calls
     * delFamilyUsers. Empty names and names not in the family are dropped without an error, so the
     * array sent may be empty.
     */
    @Override
    public void unshareGateway(String deviceMac, final UnshareGatewayParam unbindUserGatewayParam,
            final Callback<UnshareGatewayResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }

        if (StringUtils.isEmpty(deviceMac) || (unbindUserGatewayParam == null)
                || (unbindUserGatewayParam.getAccountList() == null)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        final FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }

        Callback<List<MemberFullInfo>> listCallback = new Callback<List<MemberFullInfo>>() {

            @Override
            public void handle(List<MemberFullInfo> result) {
                JSONArray accountArray = new JSONArray();
                for (String userAccount : unbindUserGatewayParam.getAccountList()) {
                    if (StringUtils.isEmpty(userAccount)) {
                        continue;
                    }
                    for (MemberFullInfo memberFullInfo : result) {
                        if (userAccount.equals(memberFullInfo.getUserAccount())) {
                            // An account that matches several members adds each of their IDs.
                            accountArray.put(memberFullInfo.getAccountId());
                        }
                    }
                }
                String familyId = familyBean.getFamilyId();
                unshareGatewayInner(accountArray, familyId, callback);
            }

            @Override
            public void exception(ActionException ex) {
                callback.exception(ex);
            }
        };
        getUserInfoListByGatewayInner(familyBean.getFamilyId(), listCallback);
    }

    /**
     * Service number 5027 turns the reply into a plain success result in callbackUnshareGateway.
     */
    protected void unshareGatewayInner(JSONArray accountArray, String familyId,
            Callback<UnshareGatewayResult> callback) {
        JSONObject params = UserWrapper.createDelFamilyUsersPacket(familyId, accountArray);
        String http = RestUtil.getUrl("rest/delFamilyUsers?", params);
        sendRequest(http, Request.Method.GET, 5027, callback, params);
    }

    protected void callbackUnshareGateway(Callback<UnshareGatewayResult> callback) {
        UnshareGatewayResult result = new UnshareGatewayResult();
        result.setSuccess(true);
        callback.handle(result);
    }

    /**
     * Leaves the family of the given gateway using only its family ID. Unlike unbindGateway, the
     * cached LoginBean is not pruned on success.
     */
    @Override
    public void quitShareGateway(String deviceMac, Callback<QuitShareGatewayResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        ActionException paramException = new ActionException("-5");
        if (StringUtils.isEmpty(deviceMac)) {
            callback.exception(paramException);
            return;
        }

        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        sendQuitFamilyRequest(callback, familyBean.getFamilyId());
    }

    protected void sendQuitFamilyRequest(Callback<QuitShareGatewayResult> callback, String familyId) {
        JSONObject params = UserWrapper.createQuitFamilyPacket(familyId);
        String http = RestUtil.getUrl("rest/quitFamily?", params);
        sendRequest(http, Request.Method.GET, 5028, callback, params);
    }

    protected void callbackQuitShareGateway(Callback<QuitShareGatewayResult> callback) {
        QuitShareGatewayResult result = new QuitShareGatewayResult();
        result.setSuccess(true);
        callback.handle(result);
    }

    /**
     * Maps the requested account names to IDs through the member list. It keeps one MemberFullInfo
     * per requested name, in request order and with ID "" when the name is not found, and stores
     * them under "ALL" in tour parameters. getUserPhoto is asked only for the found IDs, and
     * unknown names come back with failedReason "082".
     */
    @Override
    public void getUserHeadPortraitList(String deviceMac, final List<String> userAccountList,
            final Callback<List<UserHeadPortraitInfo>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            callback.exception(new ActionException("-10"));
            return;
        }

        ActionException actionException = new ActionException("-5");
        if (StringUtils.isEmpty(deviceMac) || (userAccountList == null) || userAccountList.isEmpty()) {
            callback.exception(actionException);
            return;
        }

        FamilyBean familyBean = loginBean.getFamilyBean(deviceMac);
        if (familyBean == null) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        final String familyId = familyBean.getFamilyId();
        Callback<List<MemberFullInfo>> listCallback = new Callback<List<MemberFullInfo>>() {

            @Override
            public void handle(List<MemberFullInfo> result) {
                List<MemberFullInfo> memberInfoList = new ArrayList<>();
                final List<String> accountIdList = new ArrayList<>();
                for (String userAccount : userAccountList) {
                    String accountId = "";
                    MemberFullInfo memberFullInfo = new MemberFullInfo();
                    memberFullInfo.setUserAccount(userAccount);
                    memberFullInfo.setAccountId("");
                    for (MemberFullInfo info : result) {
                        // Every matching member adds its ID; a name repeated in userAccountList
                        // repeats the ID in accountIdList.
                        if (info.getUserAccount().equals(userAccount)) {
                            accountId = info.getAccountId();
                            accountIdList.add(accountId);
                            memberFullInfo.setAccountId(accountId);
                        }
                    }

                    memberInfoList.add(memberFullInfo);
                }
                getUserHeadPortraitListInner(memberInfoList, accountIdList, callback);
            }

            @Override
            public void exception(ActionException ex) {
                callback.exception(ex);
            }
        };
        getUserInfoListByGatewayInner(familyId, listCallback);
    }

    protected void getUserHeadPortraitListInner(List<MemberFullInfo> memberInfoList, List<String> accountIdList,
            Callback<List<UserHeadPortraitInfo>> callback) {
        JSONObject params = UserWrapper.createGetHeadPortraitsListPacket(accountIdList);
        // Uses the Request constructor and the one-argument sendRequest, not the one defined here,
        // so the tour parameter can be attached. The path and the packet are passed separately.
        Request request = new Request<>(this, 5031, Request.Method.GET, "rest/getUserPhoto?", params, callback);
        Map<Object, Object> map = new HashMap<>();
        map.put("ALL", memberInfoList);
        request.setTourParams(map);
        sendRequest(request);
    }

    // Parses a map-style string ("{k=v, k=v}, {k=v, ...}") into JSON objects holding the requested fields.
    private static JSONArray parseBindFields(String bindALLFields, String[] needFields) {
        // Each split piece is parsed by finding "key=" for every needed key, sorting the keys by
        // position, and cutting each value from just after its "=" to two characters before the
        // next key, which skips the ", " separator. The last value runs to the last "}" or to the
        // end. Example with needFields {mac, familyID}: piece "{mac=AA, familyID=1" finds mac at 1
        // and familyID at 9, so mac is characters 5 to 7, "AA", and familyID, with no "}", is "1".
        // Input of two characters or fewer, such as "{}", gives an empty array.
        JSONArray fieldDataArray = new JSONArray();
        if (StringUtils.isEmpty(bindALLFields) || (bindALLFields.length() <= 2)) {
            return fieldDataArray;
        }
        // Splitting on "}, {" leaves a leading "{" on the first piece and a trailing "}" on the
        // last; the index arithmetic and lastIndexOf("}") absorb both.
        String[] fieldValuesList = bindALLFields.split("\\}, \\{");

        for (String values : fieldValuesList) {
            // fields is a copy for each piece because the sort below reorders it in step with
            // indexs.
            String[] fields = new String[needFields.length];
            System.arraycopy(needFields, 0, fields, 0, fields.length);
            int[] indexs = new int[fields.length];
            for (int i = 0; i < fields.length; i++) {
                indexs[i] = values.indexOf(fields[i] + "=");
            }

            // sort the fields by their position in the string
            for (int i = 0; i < (fields.length - 1); i++) {
                // Missing keys have index -1 and sort to the front, so each present key's value
                // ends where the next present key begins.
                for (int j = 1; j < (fields.length - i); j++) {
                    if (indexs[j] < indexs[j - 1]) {
                        int k = indexs[j];
                        indexs[j] = indexs[j - 1];
                        indexs[j - 1] = k;
                        String fieldStr = fields[j];
                        fields[j] = fields[j - 1];
                        fields[j - 1] = fieldStr;

                    }
                }
            }
            try {
                JSONObject fieldValueObj = new JSONObject();
                for (int i = 0; i < fields.length; i++) {
                    // A missing key becomes "" rather than being left out, so readers always find
                    // every needed key.
                    if (indexs[i] < 0) {
                        Logger.warn(TAG, "not exist " + fields[i]);
                        fieldValueObj.put(fields[i], "");
                    } else if (i == (fields.length - 1)) {
                        int lastSeperatorIndex = values.lastIndexOf("}");
                        if ((lastSeperatorIndex < 0)) {
                            fieldValueObj.put(fields[i], values.substring(indexs[i] + fields[i].length() + 1));
                        } else {
                            fieldValueObj.put(fields[i], values.substring(indexs[i] + fields[i].length() + 1,
                                    lastSeperatorIndex));
                        }
                    } else {
                        // Subtracting 2 from the next key's start drops the ", " between pairs;
                        // for example, a value ending at index 7 followed by a key at 9 stops
                        // before the comma at 7.
                        fieldValueObj.put(fields[i], values.substring(indexs[i] + fields[i].length() + 1,
                                indexs[i + 1] - 2));
                    }
                }
                fieldDataArray.put(fieldValueObj);
            } catch (JSONException e) {
                Logger.error(TAG, "error when parse bindlist = " + bindALLFields);
            }
        }
        return fieldDataArray;
    }

    @Override
    public void setUserAccount(String newUserAccount, Callback<SetUserAccountResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(newUserAccount)) {
            callback.exception(new ActionException("-5", "newUserAccount is empty!"));
            return;
        }

        // Reuses the bind-user-info packet with the ACCOUNT type and no security code or session
        // ID, POSTed under 5036.
        JSONObject params = UserWrapper.createBindUserInfoPacket(AccountType.ACCOUNT.getValue(), newUserAccount,
                null, null);
        String http = RestUtil.postUrl("rest/systemSettingAPP");
        sendRequest(http, Request.Method.POST, 5036, callback, params);
    }

    /**
     * Shared first step of the member-based operations. The empty array is passed as the packet's
     * account-list argument, and the 5025 reply goes through callbackGetUserListGatewayInner into
     * the given callback.
     */
    protected void getUserInfoListByGatewayInner(String familyId,
            Callback<List<MemberFullInfo>> callback) {
        JSONObject params = UserWrapper.createGetFamilyAccountInfoPacket(familyId, new JSONArray());
        String http = RestUtil.getUrl("rest/getFamilyAccountInfo?", params);
        sendRequest(http, Request.Method.GET, 5025, callback, params);
    }

    /**
     * Unlike bindGateway, the two params are checked only for null, not field by field. After a
     * gateway login with the bind credentials, one registerAPPToServer request under 5037 carries
     * the registration and bind data plus the local token. processResult then reports the device
     * ID held by the request.
     */
    @Override
    public void registerAndBindGateway(final RegisterParam registerParam,
            final BindGatewayParam bindGatewayParam,
            final Callback<BindGatewayResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if ((registerParam == null) || (bindGatewayParam == null)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        LoginGatewayParam loginGatewayParam = new LoginGatewayParam();
        loginGatewayParam.setGatewayAdminAccount(bindGatewayParam.getGatewayAdminAccount());
        loginGatewayParam.setGatewayAdminPassword(bindGatewayParam.getGatewayAdminPassword());
        ControllerService controllerService = new ControllerService();
        controllerService.loginAssignedGateway(bindGatewayParam.getDeviceMac(), loginGatewayParam,
                false, new Callback() {

                    @Override
                    public void handle(Object result) {
                        sendRegisterAndBindRequest(registerParam, bindGatewayParam, callback, ((LoginGatewayResultInner) result).getLocalToken());
                    }

                    @Override
                    public void exception(ActionException ex) {
                        callback.exception(ex);
                    }
                });
    }

    private void sendRegisterAndBindRequest(RegisterParam registerParam, BindGatewayParam bindGatewayParam,
            Callback<BindGatewayResult> callback, String tempDeviceMac) {
        JSONObject param = UserWrapper.createRegisterAndBindGatewayPacket(registerParam, bindGatewayParam,
                tempDeviceMac);
        String http = RestUtil.getUrl("rest/registerAPPToServer?", param);
        sendRequest(http, Request.Method.GET, 5037, callback, param);
    }

    /**
     * The packet goes into the URL through RestUtil.getUrl and is also POSTed as the body; the
     * reply under 5038 only signals success.
     */
    @Override
    public void checkVerifyCode(CheckVerifyCodeParam checkVerifyCodeParam, Callback<CheckVerifyCodeResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if ((checkVerifyCodeParam == null)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject packet = UserWrapper.createCheckVerifyCodePacket(checkVerifyCodeParam);
        String http = RestUtil.getUrl("rest/consumer/app/1.0/user/checkVerifyCode", packet);
        sendRequest(http, Request.Method.POST, 5038, callback, packet);
    }

    /**
     * Registered account, password and bind type are required. On a non-zero result code,
     * doResponse puts the whole reply JSON into the exception message for this service instead of
     * errDesc.
     */
    @Override
    public void verifyPassword(VerifyPasswordParam verifyPasswordParam, Callback<VerifyPasswordResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (verifyPasswordParam == null || StringUtils.isEmpty(verifyPasswordParam.getRegisterAccount())
                || StringUtils.isEmpty(verifyPasswordParam.getPassword())
                || verifyPasswordParam.getBindType() == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject packet = UserWrapper.createVerifyPwdPacket(verifyPasswordParam);
        String http = RestUtil.getUrl("rest/checkLoginOauth", packet);
        sendRequest(http, Request.Method.POST, VERIFY_PWD, callback, packet);
    }

    /**
     * 5043 and 5042 share one case in processResult, so both getting and setting the switch read
     * smsNotifyFalg from the reply.
     */
    @Override
    public void getSmsUserNotice(Callback<SmsUserNoticeResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        JSONObject packet = UserWrapper.createGetSmsUserNoticePacket();
        String http = RestUtil.getUrl("rest/app/1.0/userFamilyInfo?", packet);
        sendRequest(http, Request.Method.GET, 5043, callback, packet);
    }

    /**
     * Same endpoint as getSmsUserNotice, but POSTed with the new switch value in the packet.
     */
    @Override
    public void setSmsUserNotice(boolean smsUserNotice, Callback<SmsUserNoticeResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        JSONObject packet = UserWrapper.createSetSmsUserNoticePacket(smsUserNotice);
        String http = RestUtil.getUrl("rest/app/1.0/userFamilyInfo?", packet);
        sendRequest(http, Request.Method.POST, 5042, callback, packet);
    }

    /**
     * The family ID goes into the common extended header built by CommonWrapper;
     * callbackQeuryGatewayStatus turns udpStatus and MAC into the result.
     */
    @Override
    public void getONTRegisterStatus(String familyId, Callback<ONTRegisterStatus> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(familyId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject param = CommonWrapper.getExJsonHead(familyId);
        String http = RestUtil.getUrl("rest/app/1.0/smartgateway/query?", param);
        sendRequest(http, Request.Method.GET, 5044, callback, param);

    }

    /**
     * Under 5045, the reply gives whether the user has joined, plus the family ID, name and
     * creator account.
     */
    @Override
    public void getFamilyRegisterInfoOnCloud(String familyId, Callback<FamilyResigterInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(familyId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject param = CommonWrapper.getExJsonHead(familyId);
        String http = RestUtil.getUrl("rest/getAccountsNew?", param);
        sendRequest(http, Request.Method.GET, 5045, callback, param);
    }

    @Override
    public void judgeAccountExist(JudgeAccountExistParam judgeAccountExistParam, Callback<JudgeAccountExistResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (judgeAccountExistParam == null
                || StringUtils.isEmpty(judgeAccountExistParam.getAccount())
                || judgeAccountExistParam.getAccountType() == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject param = new JSONObject();
        try {
            // The enum's name(), not its value, is sent as accountType. A JSONException is logged
            // and the request is still sent.
            param.put("accountType", judgeAccountExistParam.getAccountType().name());
        } catch (JSONException e) {
            Logger.error(TAG, String.valueOf(e));
        }
        // The account is formatted into the URL path. A zero result code alone means success, and
        // nothing is read from the reply.
        String http = RestUtil.getUrl(String.format("rest/app/consumer/v1/user/accounts/%s",
                judgeAccountExistParam.getAccount()), param);
        sendRequest(http, Request.Method.GET, 5046, callback, param);
    }

    /**
     * Adapter that lets the full-member fetch serve getUserInfoListByGateway. Each MemberFullInfo
     * is added as a MemberInfo to a new list in the same order, and exceptions pass straight
     * through.
     */
    private static final class MemberInfoCallback implements Callback<List<MemberFullInfo>> {
        private Callback<List<MemberInfo>> callback;

        public MemberInfoCallback(Callback<List<MemberInfo>> callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void handle(List<MemberFullInfo> result) {
            List<MemberInfo> memberList = new ArrayList<>();
            for (MemberFullInfo memberInfo : result) {
                memberList.add(memberInfo);
            }
            callback.handle(memberList);
        }

        @Override
        public void exception(ActionException ex) {
            callback.exception(ex);
        }
    }

    /**
     * A udpStatus that matches no UdpStatus value falls back to NORMAL. For example, an
     * unrecognised string with a MAC present reports NORMAL, while the same string with an empty
     * MAC reports NOT_EXIST.
     */
    protected void callbackQeuryGatewayStatus(JSONObject responseJSON, Callback<ONTRegisterStatus> callback) {
        String udpStatusStr = JsonUtil.getParameter(responseJSON, "udpStatus");
        UdpStatus udpStatus = UdpStatus.NORMAL;
        UdpStatus[] udpStatuses = UdpStatus.values();
        for (UdpStatus us : udpStatuses) {
            if (us.getValue().equals(udpStatusStr)) {
                udpStatus = us;
                break;
            }
        }

        String mac = JsonUtil.getParameter(responseJSON, "MAC");

        // 若无deviceMac，则设置为NotExist状态
        udpStatus = StringUtils.isEmpty(mac) ? UdpStatus.NOT_EXIST : udpStatus;
        ONTRegisterStatus ontRegisterStatus = new ONTRegisterStatus();
        ontRegisterStatus.setMac(mac);
        ontRegisterStatus.setUdpStatus(udpStatus);
        callback.handle(ontRegisterStatus);
    }
}
