/*
 * Serves the base user service's account, profile and family operations over XC REST paths through
 * XCAdapter. Two patterns recur. Some methods register an AdapterEntity with a response listener
 * and then call the base method. Others build a JSON body and call sendXCRequest directly. Any
 * Request that reaches sendRequest is offered to XCAdapter first and goes to the base sendRequest
 * only if the adapter declines it. Family state lives in the cached LoginBean of
 * MobileSDKInitalCache. Binding stores the new family id, and refreshFamilyBean reloads the family
 * list into the bean. Gateway queries, unbind, transfer and replace read or update that bean.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.user;

import android.graphics.Bitmap;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.AdapterEntity;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberFullInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordWithoutLoginResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ONTRegisterStatus;
import com.huawei.netopen.mobile.sdk.service.user.pojo.QuitShareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ReplaceGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ReplaceGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserHeadPortraitResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserNicknameResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UdpStatus;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UnshareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCode;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForBindParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForFindpwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForTransferAdminParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordResult;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.UserWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request and Response.Listener are used as raw types throughout, which is why the unchecked and
 * rawtypes warnings are suppressed.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class UserService extends com.huawei.netopen.mobile.sdk.impl.service.user.UserService {

    // Evaluates to "xc_UserService"; every Logger call in this class uses it.
    private static final String logTag = "xc_" + UserService.class.getSimpleName();

    /**
     * Stores the newly created family in the cached login bean and refreshes the family list
     * before reporting the bound gateway.
     */
    private void onFamilyCreated(String deviceMac, String familyId, Callback<BindGatewayResult> callback) {
        // A missing cached bean is replaced by a new one, so the family id is always recorded. The
        // bean is stored back before the refresh, which then fills its family map.
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            loginBean = new LoginBean();
        }
        loginBean.setFamilyId(familyId);
        MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        // A refresh failure reaches the caller as a bind failure, even though the family was
        // already created on the server.
        refreshFamilyBean(loginBean, new BindGatewayCallback(this, deviceMac, callback));
    }

    @Override
    protected void sendRequest(final String path, Request.Method requestType, int serviceNum, Callback callback,
            JSONObject destJson) {
        // Wraps the arguments into a Request so they follow the same adapter-first route as the
        // public sendRequest below.
        Request<BaseResult> request = new Request(this, serviceNum, requestType, path, destJson, callback);
        sendRequest(request);
    }

    /**
     * Lets the XC adapter handle the request; falls back to the base service when it does not.
     */
    @Override
    public void sendRequest(Request<?> request) {
        // The adapter reports whether it took the request; only false leads to the fallback.
        boolean isSended = XCAdapter.getInstance().sendRequest(request);
        if (!isSended) {
            JSONObject destJson = null;
            try {
                // If the body is not valid JSON, the error is logged, destJson stays null, and the
                // base call still goes ahead.
                destJson = new JSONObject(request.getBody());
            } catch (JSONException e) {
                Logger.error(logTag, "", e);
            }
            // This must go through super. The five-argument override in this class would re-wrap
            // the request, offer it to the adapter again and come back here in a loop.
            super.sendRequest(request.getUrl(), request.getMethod(), request.getServiceNumber(), request.getCallback(),
                    destJson);
        }
    }

    @Override
    public void getVerifyCodeForRegister(GetVerifyCodeParam param, final Callback<VerifyCode> callback) {
        // Only a response listener is attached; unlike register, no field map is given.
        AdapterEntity adapterEntity = new AdapterEntity(5011,
                Request.Method.GET, HttpMethod.POST, "rest/app/consumer/v1/verify-code/action/send?");
        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public final void onSuccess(Object obj) {
                JSONObject response = (JSONObject) obj;
                Logger.info(logTag, response.toString());
                // Building the VerifyCode from the response is left to
                // callbackGetVerifyCodeForRegister.
                callbackGetVerifyCodeForRegister(response, callback);
            }

            @Override
            public final void onError(ActionException e) {
                // Errors are forwarded unchanged and, unlike the direct sendXCRequest methods, are
                // not logged.
                callback.exception(e);

            }
        });
        // The entity is put into the adapter before super is called, so it is already in place
        // when any request issued by the base method reaches sendRequest and XCAdapter.
        XCAdapter.getInstance().put(adapterEntity);
        super.getVerifyCodeForRegister(param, callback);
    }

    @Override
    public void register(RegisterParam param, final Callback<RegisterResult> callback) {
        // The map pairs acct_type with acctType and is passed to the entity together with the
        // path.
        Map<String, String> desMap = new HashMap<>();
        desMap.put("acct_type", "acctType");

        AdapterEntity adapterEntity =
                new AdapterEntity(5006, desMap, Request.Method.GET, HttpMethod.POST,
                        "rest/app/consumer/v1/user?");

        // The tenantId header is taken from the cached domain id, so the cache must hold it before
        // register is called.
        adapterEntity.addHeader("tenantId", MobileSDKInitalCache.getInstance().getDomainId());
        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                Logger.info(logTag, jsonObject.toString());
                // The response is only logged; callbackRegister builds the result from the
                // callback alone.
                callbackRegister(callback);

            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        XCAdapter.getInstance().put(adapterEntity);

        super.register(param, callback);
    }

    @Override
    public void getUserInfo(final Callback<UserInfo> callback) {
        // Fails at once with -9, before any network call, when the SDK init method has not run.
        // Several methods below open with the same guard.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/consumer/v1/user?", HttpMethod.GET, null,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject object = (JSONObject) obj;
                        Logger.info(logTag, object.toString());
                        // json2UserInfo converts the whole response object into the UserInfo
                        // handed to the caller.
                        UserInfo userInfo = json2UserInfo(object);
                        callback.handle(userInfo);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e));
                        callback.exception(e);
                    }
                });

    }

    @Override
    public void modifyPassword(ModifyPasswordParam param, final Callback<ModifyPasswordResult> callback) {
        Map<String, String> xc2lc = new HashMap<>();

        // Pairs XC keys with the base field names oldPassword and newPassword.
        xc2lc.put("oldpassword", "oldPassword");
        xc2lc.put("newpasswordkey", "newPassword");
        // Unlike the other entries, this value is the new password itself taken from param, not a
        // field name. A null param therefore throws here, before anything is registered.
        xc2lc.put("renewPasswordkey", param.getPassword());

        AdapterEntity adapterEntity =
                new AdapterEntity(5002, xc2lc, Request.Method.GET, HttpMethod.POST,
                        "rest/app/consumer/v1/user/password");

        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                // The response body is not read; callbackModifyPassword reports the result from
                // the callback alone.
                callbackModifyPassword(callback);

            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        XCAdapter.getInstance().put(adapterEntity);

        super.modifyPassword(param, callback);
    }

    @Override
    public void modifyPasswordWithoutLogin(ModifyPasswordParam param,
            final Callback<ModifyPasswordWithoutLoginResult> callback) {
        Map<String, String> xc2lc = new HashMap<>();

        // Extends modifyPassword's mapping with acct_type and username. renewPasswordkey again
        // carries the password value itself.
        xc2lc.put("acct_type", "acctType");
        xc2lc.put("username", "userName");
        xc2lc.put("oldpassword", "oldPassword");
        xc2lc.put("newpasswordkey", "newPassword");
        xc2lc.put("renewPasswordkey", param.getPassword());

        // Same path as modifyPassword; the entity number and the result type differ.
        AdapterEntity adapterEntity =
                new AdapterEntity(5020, xc2lc, Request.Method.GET,
                        HttpMethod.POST, "rest/app/consumer/v1/user/password");

        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                callbackModifyPasswordWithoutLogin(callback);

            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        XCAdapter.getInstance().put(adapterEntity);

        super.modifyPasswordWithoutLogin(param, callback);
    }

    @Override
    public void findPassword(FindPwdParam findPwdParam, final Callback<FindPasswordResult> callback) {
        Map<String, String> xc2lc = new HashMap<>();
        // Only acct_type is mapped here.
        xc2lc.put("acct_type", "acctType");

        AdapterEntity adapterEntity =
                new AdapterEntity(5009, xc2lc, Request.Method.GET, HttpMethod.POST,
                        "rest/app/consumer/v1/user/password/action/find");

        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                // Success is reported without reading the response.
                callbackForgetPassword(callback);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        XCAdapter.getInstance().put(adapterEntity);

        super.findPassword(findPwdParam, callback);
    }

    @Override
    public void getVerifyCodeForFindpwd(VerifyCodeForFindpwdParam param, final Callback<VerifyCodeInfo> callback) {

        // Same send path as the register and bind verify-code calls. Only the entity number and
        // the listener differ, and the listener here produces a VerifyCodeInfo.
        AdapterEntity adapterEntity = new AdapterEntity(5012, Request.Method.GET,
                HttpMethod.POST, "rest/app/consumer/v1/verify-code/action/send?");

        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                callbackGetVerifyCodeForPwd(jsonObject, callback);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        XCAdapter.getInstance().put(adapterEntity);

        super.getVerifyCodeForFindpwd(param, callback);
    }

    @Override
    public void verifyPassword(VerifyPasswordParam verifyPasswordParam, final Callback<VerifyPasswordResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // A null param and an empty password both give -5. The null check comes first, so
        // getPassword is never called on null.
        if (verifyPasswordParam == null || StringUtils.isEmpty(verifyPasswordParam.getPassword())) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // Starts from the basic XC map and adds the password. This sendXCRequest variant takes the
        // map plus a null body.
        Map<String, String> destMap = CommonWrapper.getBasicXcMap();
        destMap.put("password", verifyPasswordParam.getPassword());

        XCAdapter.getInstance().sendXCRequest(destMap, "rest/app/consumer/v1/verify-password/action/check",
                HttpMethod.GET, null, new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jsonObject = (JSONObject) obj;
                        callbackVerifyPwd(jsonObject, callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e), e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    public void setUserHeadPortrait(Bitmap bitmap, final Callback<SetUserHeadPortraitResult> callback) {
        AdapterEntity adapterEntity =
                new AdapterEntity(5014, Request.Method.POST, HttpMethod.PUT,
                        "rest/app/consumer/v1/user/icon");

        // creatXcBasicData supplies the common fields. BitmapUtil encodes the bitmap to a string,
        // which is added as photo.
        JSONObject body = UserWrapper.creatXcBasicData();
        try {
            body.put("photo", BitmapUtil.bitmapToString(bitmap));
        } catch (JSONException e) {
            Logger.error(logTag, String.valueOf(e));
        }

        adapterEntity.setDestJson(body);

        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                SetUserHeadPortraitResult result = new SetUserHeadPortraitResult();
                result.setSuccess(true);
                // The result carries only the MD5 read from photoMD5, not the image.
                result.setUserHeadPortraitMd5(JsonUtil.getParameter(jsonObject, "photoMD5"));
                callback.handle(result);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        XCAdapter.getInstance().put(adapterEntity);

        super.setUserHeadPortrait(bitmap, callback);
    }

    @Override
    public void getUserHeadPortrait(final Callback<UserHeadPortraitInfo> callback) {

        AdapterEntity adapterEntity =
                new AdapterEntity(5016, Request.Method.POST, HttpMethod.GET,
                        "rest/app/consumer/v1/user/icon");

        // Uses creatBasicData rather than the XC variant used when setting the portrait.
        adapterEntity.setDestJson(UserWrapper.creatBasicData());

        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                UserHeadPortraitInfo userHeadPortraitInfo = new UserHeadPortraitInfo();
                String picure = JsonUtil.getParameter(jsonObject, "photo");
                userHeadPortraitInfo.setUserHeadPortraitMd5(JsonUtil.getParameter(jsonObject, "photoMD5"));
                // The photo string is decoded back into an image by BitmapUtil.getImage; the MD5
                // is read separately.
                userHeadPortraitInfo.setUserHeadPortrait(BitmapUtil.getImage(picure));
                callback.handle(userHeadPortraitInfo);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        XCAdapter.getInstance().put(adapterEntity);

        super.getUserHeadPortrait(callback);
    }

    @Override
    public void setUserNickname(String nickname, final Callback<SetUserNicknameResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The body starts from the basic XC head fields. A JSON error is logged, and the request
        // is still sent.
        JSONObject body = CommonWrapper.getBasicXcHead();
        try {
            body.put("name", nickname);
        } catch (JSONException e) {
            Logger.error(logTag, " transferAdminRights JSONException");
        }

        // Sends a PUT to the nickname path. Success is reported through callbackSetUserNickname
        // without reading the response.
        XCAdapter.getInstance().sendXCRequest("rest/app/consumer/v1/user/nickname", HttpMethod.PUT, body,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        callbackSetUserNickname(callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e), e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    public void getVerifyCodeForBind(VerifyCodeForBindParam getVerifyCodeForBindParam,
            final Callback<VerifyCode> callback) {
        // Same pattern as the other verify-code calls; the result comes from
        // callbackGetVerifyCodeForBind.
        AdapterEntity adapterEntity = new AdapterEntity(5013, Request.Method.GET,
                HttpMethod.POST, "rest/app/consumer/v1/verify-code/action/send?");
        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject response = (JSONObject) obj;
                Logger.info(logTag, response.toString());
                callbackGetVerifyCodeForBind(response, callback);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);

            }
        });
        XCAdapter.getInstance().put(adapterEntity);
        super.getVerifyCodeForBind(getVerifyCodeForBindParam, callback);

    }

    @Override
    public void bindUserInfo(BindUserInfoParam bindUserInfoParam, final Callback<BindUserInfoResult> callback) {
        AdapterEntity adapterEntity =
                new AdapterEntity(5008, Request.Method.POST, HttpMethod.POST,
                        "rest/app/consumer/v1/user/action/bind-account");
        JSONObject object = new JSONObject();
        try {
            // Token and client id are read from shared preferences under xc_token and xc_clientId,
            // so both must be stored before binding.
            object.put("token", BaseSharedPreferences.getString("xc_token"));
            object.put("clientId", BaseSharedPreferences.getString("xc_clientId"));
            // bindType is sent as its enum value and the account as bindingParam, together with
            // the security code and session id from the param.
            object.put("bindType", bindUserInfoParam.getBindType().getValue());
            object.put("bindingParam", bindUserInfoParam.getAccount());
            object.put("securityCode", bindUserInfoParam.getSecurityCode());
            object.put("sessionID", bindUserInfoParam.getSessionId());
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        // This prebuilt body is attached to the entity; the other entity-based methods here set a
        // body only for the portrait calls.
        adapterEntity.setDestJson(object);
        adapterEntity.setResponseListener(new Response.Listener() {

            @Override
            public void onSuccess(Object obj) {
                JSONObject jResult = (JSONObject) obj;
                Logger.info(logTag, jResult.toString());
                callbackBindUserInfo(callback);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });
        XCAdapter.getInstance().put(adapterEntity);
        super.bindUserInfo(bindUserInfoParam, callback);
    }

    @Override
    protected void getUserInfoListByGatewayInner(String mac, final Callback<List<MemberFullInfo>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The mac argument is sent as familyID, together with an empty accountList.
            jsonObject.put("familyID", mac);
            jsonObject.put("accountList", "");
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/member/v1/member", HttpMethod.GET, jsonObject,
                new Response.Listener() {

                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jResult = (JSONObject) obj;
                        // Turning the member list into MemberFullInfo objects is done by
                        // callbackGetUserListGatewayInner.
                        callbackGetUserListGatewayInner(jResult, callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, "", e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    public void getONTRegisterStatus(final String mac, final Callback<ONTRegisterStatus> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // Rejected with -5 when StringUtils.isEmpty reports the MAC empty.
        if (StringUtils.isEmpty(mac)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", mac);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/v1/ont/register-status", HttpMethod.GET, object,
                new Response.Listener() {

                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jsonObject = (JSONObject) obj;
                        String udpStatusStr = JsonUtil.getParameter(jsonObject, "udpStatus");
                        // Starts as NORMAL and switches to the first UdpStatus whose value equals
                        // the response text. For example, a udpStatus matching no constant leaves
                        // NORMAL.
                        UdpStatus udpStatus = UdpStatus.NORMAL;
                        for (UdpStatus value : UdpStatus.values()) {
                            if (value.getValue().equals(udpStatusStr)) {
                                udpStatus = value;
                                break;
                            }
                        }
                        ONTRegisterStatus ontRegisterStatus = new ONTRegisterStatus();
                        // Returns the MAC that was requested, not one read from the response.
                        ontRegisterStatus.setMac(mac);
                        ontRegisterStatus.setUdpStatus(udpStatus);
                        callback.handle(ontRegisterStatus);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e), e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    protected void sendBindRequestInner(final BindGatewayParam param, String ontSecurityCode,
            final Callback<BindGatewayResult> callback, String familyName) {
        JSONObject object = new JSONObject();
        try {
            // The bind body carries the device MAC, the family name chosen by the caller and the
            // ONT security code.
            object.put("mac", param.getDeviceMac());
            object.put("familyName", familyName);
            object.put("ontSecurityCode", ontSecurityCode);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException");
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/v1/hosting/family", HttpMethod.POST, object,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jsonObject = (JSONObject) obj;
                        Logger.info(logTag, jsonObject.toString());
                        // optString yields an empty string when createFamilyID is absent, and
                        // onFamilyCreated still stores that empty id.
                        String familyId = jsonObject.optString("createFamilyID");
                        onFamilyCreated(param.getDeviceMac(), familyId, callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, "", e);
                        callback.exception(e);
                    }
                });
    }

    // Reloads the family list and writes it into the given bean through parseFamilyMapOfBean. A
    // response without familyList still reports success and leaves the bean unchanged. The bean is
    // updated before callback.handle runs, so the callback can read it, as queryUserBindGateway
    // does.
    public void refreshFamilyBean(final LoginBean loginBean, final Callback<BaseResult> callback) {
        XCAdapter.getInstance().sendXCRequest("rest/app/family/v1/familylst", HttpMethod.GET, null,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONArray jsonArray = ((JSONObject) obj).optJSONArray("familyList");
                        if (null != jsonArray) {
                            parseFamilyMapOfBean(loginBean, jsonArray);
                        }
                        BaseResult baseResult = new BaseResult();
                        baseResult.setSuccess(true);
                        callback.handle(baseResult);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, "", e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    protected void sendJoinFamilyRequest(JoinFamilyParam param, String ontSecurityCode,
            final Callback<JoinFamilyResult> callback) {
        JSONObject object = new JSONObject();
        try {
            // The join body carries the target family id and the ONT security code.
            object.put("familyID", param.getFamilyId());
            object.put("ontSecurityCode", ontSecurityCode);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException");
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/member/v1/action/join", HttpMethod.POST, object,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Success is reported without reading the response body.
                        JoinFamilyResult result = new JoinFamilyResult();
                        result.setSuccess(true);
                        callback.handle(result);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, "", e);
                        callback.exception(e);
                    }
                });

    }

    @Override
    protected void sendUnbindRequest(String deviceId, final Callback<UnbindGatewayResult> callback) {
        JSONObject object = new JSONObject();
        // The cached login bean is used without a null check, so it must be set before an unbind.
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        String familyId = loginBean.getFamilyIdByDeviceId(deviceId);
        try {
            // Both branches put familyID, so the body always contains it: either the id found for
            // the device, or an empty string when isEmpty reports it empty.
            if (!StringUtils.isEmpty(familyId)) {
                object.put("familyID", familyId);
            } else {
                object.put("familyID", "");
            }
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException");
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/v1/family", HttpMethod.DELETE, object,
                new Response.Listener() {

                    @Override
                    public void onSuccess(Object obj) {
                        // The device id, not the family id, is passed to callbackUnbindGateway.
                        callbackUnbindGateway(deviceId, callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, "", e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    protected void sendQuitFamilyRequest(final Callback<QuitShareGatewayResult> callback, String familyId) {
        JSONObject object = new JSONObject();
        try {
            // The family id comes straight from the caller; no lookup in the login bean happens
            // here.
            object.put("familyID", familyId);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException");
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/member/v1/action/quit", HttpMethod.POST, object,
                new Response.Listener() {

                    @Override
                    public void onSuccess(Object obj) {
                        callbackQuitShareGateway(callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, "", e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    protected void sendReplaceGatewayReqInner(final String oldDeviceId, final ReplaceGatewayParam param,
            FamilyBean familyBean, final Callback<ReplaceGatewayResult> callback, String ontSecurityCode) {
        JSONObject object = new JSONObject();
        try {
            // familyBean is dereferenced directly, so callers must pass a non-null bean.
            object.put("familyID", familyBean.getFamilyId());
            object.put("newMac", param.getDeviceMac());
            object.put("ontSecurityCode", ontSecurityCode);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException");
        }

        XCAdapter.getInstance().sendXCRequest("rest/app/family/v1/ont/action/replace", HttpMethod.PUT, object,
                new Response.Listener() {

                    @Override
                    public void onSuccess(Object obj) {
                        // The cached bean is updated through replaceDeviceId with the old id and
                        // the new MAC. This step is skipped when no bean is cached, but success is
                        // reported either way.
                        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
                        if (loginBean != null) {
                            loginBean.replaceDeviceId(oldDeviceId, param.getDeviceMac());
                        }
                        ReplaceGatewayResult result = new ReplaceGatewayResult();
                        result.setSuccess(true);
                        // The new device id reported is the MAC from the param.
                        result.setNewDeviceId(param.getDeviceMac());
                        callback.handle(result);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, "", e);
                        callback.exception(e);
                    }
                });

    }

    @Override
    public void getFamilyRegisterInfoOnCloud(final String mac, final Callback<FamilyResigterInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(mac)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", mac);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/v1/family-ont/bind", HttpMethod.GET, object,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject obj = (JSONObject) o;
                        FamilyResigterInfo familyResigterInfo = new FamilyResigterInfo();
                        // Only a case-insensitive "true" marks the family as joined. For example,
                        // "TRUE" gives true, while "1" or "false" give false.
                        familyResigterInfo.setJoinFamily(
                                "true".equalsIgnoreCase(JsonUtil.getParameter(obj, "isJoinedFamily")));
                        familyResigterInfo.setFamilyId(JsonUtil.getParameter(obj, "familyID"));
                        familyResigterInfo.setFamilyName(JsonUtil.getParameter(obj, "familyName"));
                        // The response field createAccount becomes the creator account.
                        familyResigterInfo.setCreatorAccount(JsonUtil.getParameter(obj, "createAccount"));
                        callback.handle(familyResigterInfo);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e), e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    public void queryUserBindGateway(final Callback<List<UserBindedGateway>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // Fails with -10 when no login bean is cached, because the refresh below needs a bean to
        // fill.
        final LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (null == loginBean) {
            callback.exception(new ActionException("-10"));
            return;
        }

        // The list is built only after refreshFamilyBean has updated loginBean, so it reflects the
        // reloaded family list.
        refreshFamilyBean(loginBean, new Callback<BaseResult>() {
            @Override
            public void handle(BaseResult data) {
                List<UserBindedGateway> userBindedGateways = new ArrayList<>();
                Map<String, FamilyBean> familyBeans = loginBean.getBindFamilyMap();
                // A null or empty family map yields an empty list rather than an error.
                if (familyBeans != null && !familyBeans.isEmpty()) {
                    // Produces one entry per family, in map iteration order. The family's MAC
                    // becomes the device id, the family name the gateway nickname and its state
                    // the service state.
                    for (Map.Entry<String, FamilyBean> entry : familyBeans.entrySet()) {
                        FamilyBean familyBean = entry.getValue();
                        UserBindedGateway userBindedGateway = new UserBindedGateway();
                        userBindedGateway.setDeviceId(familyBean.getMac());
                        userBindedGateway.setGatewayNickname(familyBean.getFamilyName());
                        userBindedGateway.setManagerAccount(familyBean.getAdminAccount());
                        userBindedGateway.setServiceState(familyBean.getState());
                        userBindedGateways.add(userBindedGateway);
                    }
                }
                callback.handle(userBindedGateways);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    @Override
    protected void getUserHeadPortraitListInner(final List<MemberFullInfo> memberFullInfos, List<String> accounts,
            final Callback<List<UserHeadPortraitInfo>> callback) {
        // Joins the accounts with commas and drops the trailing one. For example, ["a","b"] builds
        // "a,b," and becomes "a,b". Null or empty input sends an empty accountList.
        String accountList = "";
        if (accounts != null && !accounts.isEmpty()) {
            StringBuilder accountBuilder = new StringBuilder();
            for (String account : accounts) {
                accountBuilder.append(account);
                accountBuilder.append(",");
            }
            // The length check keeps substring's end index from dropping below zero.
            if (accountBuilder.length() > 0) {
                accountList = accountBuilder.substring(0, accountBuilder.length() - 1);
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("accountList", accountList);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/consumer/v1/user/icon-list", HttpMethod.GET, object,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject result = (JSONObject) obj;
                        // The member list given by the caller goes to callbackGetPhotoListInner
                        // with the response to build the portrait list.
                        callbackGetPhotoListInner(result, callback, memberFullInfos);

                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e), e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    protected void unshareGatewayInner(JSONArray shareMobileArray, String familyId,
            final Callback<UnshareGatewayResult> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("familyID", familyId);
            // accountList is the JSON array's string form, such as ["a","b"], not the comma-joined
            // list used for portraits.
            object.put("accountList", shareMobileArray.toString());
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/member/v1/member", HttpMethod.DELETE, object,
                new Response.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        callbackUnshareGateway(callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e), e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    public void transferAdminRights(String deviceId, TransferAdminRightsParam param,
            final Callback<TransferAdminRightsResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // familyId stays an empty string when no login bean is cached; otherwise it is whatever
        // the bean maps deviceId to.
        String familyId = "";
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (null != loginBean) {
            familyId = loginBean.getFamilyIdByDeviceId(deviceId);
        }
        JSONObject object = new JSONObject();
        try {
            // The transfer body carries the session id, verify code and target account id from the
            // param, plus the family id.
            object.put("sessionID", param.getSessionId());
            object.put("securityCode", param.getVerifyCode());
            object.put("accountID", param.getAccountId());
            object.put("familyID", familyId);
        } catch (JSONException e) {
            Logger.error(logTag, " transferAdminRights JSONException");
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/family/member/v1/admin/action/transfer", HttpMethod.POST,
                object, new Response.Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject obj = (JSONObject) o;
                        // Reading the transfer response into the result is done by
                        // callbackTransAdminRights.
                        callbackTransAdminRights(obj, callback);
                    }

                    @Override
                    public void onError(ActionException e) {
                        Logger.error(logTag, String.valueOf(e), e);
                        callback.exception(e);
                    }
                });
    }

    @Override
    public void getVerifyCodeForTransferAdminRights(String deviceId, VerifyCodeForTransferAdminParam param,
            final Callback<VerifyCode> callback) {
        // Same verify-code path as the others; the response goes to
        // callbackVerifyCodeForTransAdmin. deviceId is only passed on to super.
        AdapterEntity adapterEntity = new AdapterEntity(5033,
                Request.Method.GET, HttpMethod.POST, "rest/app/consumer/v1/verify-code/action/send?");
        adapterEntity.setResponseListener(new Response.Listener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                callbackVerifyCodeForTransAdmin(jsonObject, callback);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });
        XCAdapter.getInstance().put(adapterEntity);
        super.getVerifyCodeForTransferAdminRights(deviceId, param, callback);
    }

}
