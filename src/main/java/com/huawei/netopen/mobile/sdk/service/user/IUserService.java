/*
 * Declares the user-facing account operations: registration and verification codes, password
 * changes, profile data, gateway binding, sharing and admin transfer, and family registration
 * status. Every method returns void and hands its outcome to a typed Callback, so callers continue
 * inside that callback rather than after the call. Most gateway operations take the gateway's MAC
 * string first, while the family queries take a familyId. Flows that need a verification code run
 * in two calls: first a verification code request, then the operation whose parameter carries the
 * code and the session id returned with it.
 */
package com.huawei.netopen.mobile.sdk.service.user;

import android.graphics.Bitmap;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.JudgeAccountExistResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BalanceInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CheckVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CheckVerifyCodeResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CreateSubAccountParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CreateSubAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JudgeAccountExistParam;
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
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetGatewayNicknameResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserHeadPortraitResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserNicknameResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SmsUserNoticeResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsResult;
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
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordResult;

import java.util.List;

/**
 * Account, family and gateway binding services of the user; every outcome reaches the given callback.
 */
public interface IUserService {
    /**
     * Registers a new account; registerAndBindGateway does this and a gateway bind in one call.
     */
    void register(RegisterParam registerParam, Callback<RegisterResult> callback);

    /**
     * Expects a BindUserInfoParam holding the code and session id from an earlier verification
     * code request.
     */
    void bindUserInfo(BindUserInfoParam bindUserInfoParam, Callback<BindUserInfoResult> callback);

    void bindGateway(BindGatewayParam bindGatewayParam, Callback<BindGatewayResult> callback);

    /**
     * Identifies the gateway by MAC alone; its result type comes from the smarthome package, not
     * from user.pojo.
     */
    void unbindGateway(String deviceMac, Callback<UnbindGatewayResult> callback);

    void queryUserBindGateway(Callback<List<UserBindedGateway>> callback);

    /**
     * modifyPassword and modifyPasswordWithoutLogin take the same ModifyPasswordParam but report
     * through different result types.
     */
    void modifyPassword(ModifyPasswordParam modifyPasswordParam, Callback<ModifyPasswordResult> callback);

    void modifyPasswordWithoutLogin(ModifyPasswordParam modifyPasswordParam, Callback<ModifyPasswordWithoutLoginResult> callback);

    /**
     * The FindPwdParam must already hold the code and session id from an earlier verification code
     * request.
     */
    void findPassword(FindPwdParam findPasswordParam, Callback<FindPasswordResult> callback);

    /**
     * Takes the picture as an Android Bitmap; getUserHeadPortrait reads it back as
     * UserHeadPortraitInfo.
     */
    void setUserHeadPortrait(Bitmap bitmap, Callback<SetUserHeadPortraitResult> callback);

    void getUserHeadPortrait(Callback<UserHeadPortraitInfo> callback);

    void setUserNickname(String nickname, Callback<SetUserNicknameResult> callback);

    void searchGateway(Callback<List<SearchedUserGateway>> callback);

    /**
     * The register and bind variants answer with VerifyCode, while the find-password variant
     * answers with VerifyCodeInfo.
     */
    void getVerifyCodeForRegister(GetVerifyCodeParam getVerifyCodeParam, Callback<VerifyCode> callback);

    void getVerifyCodeForFindpwd(VerifyCodeForFindpwdParam verifyCodeForFindpwdParam, Callback<VerifyCodeInfo> callback);

    void getVerifyCodeForBind(VerifyCodeForBindParam getVerifyCodeForBindParam, Callback<VerifyCode> callback);

    void getUserInfo(Callback<UserInfo> callback);

    /**
     * Deprecated, and delivers the same UserInfo type as getUserInfo.
     */
    @Deprecated
    void getBindUserInfo(Callback<UserInfo> callback);

    /**
     * Looks the account up by its name alone, without a gateway MAC.
     */
    void getUserAnonymousBindInfoByAccount(String userAccount, Callback<UserAnonymousBindInfo> callback);

    void replaceGateway(String deviceMac, ReplaceGatewayParam replaceGatewayParam, Callback<ReplaceGatewayResult> callback);

    void getBalanceInfo(String deviceMac, Callback<BalanceInfo> callback);

    void transferAdminRights(String deviceMac, TransferAdminRightsParam transferAdminRightsParam, Callback<TransferAdminRightsResult> callback);

    /**
     * The two overloads differ only in the extra VerifyCodeForTransferAdminParam; both answer with
     * VerifyCode.
     */
    void getVerifyCodeForTransferAdminRights(String deviceMac, Callback<VerifyCode> callback);

    void getVerifyCodeForTransferAdminRights(String deviceMac, VerifyCodeForTransferAdminParam verifyCodeForTransferAdminParam, Callback<VerifyCode> callback);

    void joinFamily(JoinFamilyParam joinFamilyParam, Callback<JoinFamilyResult> callback);

    void modifySubAccountPwd(String deviceMac, ModifySubAccountPwdParam modifySubAccountPwdParam, Callback<ModifySubAccountPwdResult> callback);

    void setUserComment(String deviceMac, SetUserCommentParam setUserCommentParam, Callback<SetUserCommentResult> callback);

    /**
     * Sets the gateway's alias directly as a String, with no parameter object.
     */
    void setGatewayNickname(String deviceMac, String alias, Callback<SetGatewayNicknameResult> callback);

    void createSubAccount(String deviceMac, CreateSubAccountParam createSubAccountParam, Callback<CreateSubAccountResult> callback);

    /**
     * Lists the members of the given gateway as MemberInfo entries.
     */
    void getUserInfoListByGateway(String deviceMac, Callback<List<MemberInfo>> callback);

    /**
     * shareGateway, unshareGateway and quitShareGateway all take the gateway MAC; quitting needs
     * no parameter object.
     */
    void shareGateway(String deviceMac, ShareGatewayParam shareGatewayParam, Callback<ShareGatewayResult> callback);

    void unshareGateway(String deviceMac, UnshareGatewayParam unbindUserGatewayParam, Callback<UnshareGatewayResult> callback);

    void quitShareGateway(String deviceMac, Callback<QuitShareGatewayResult> callback);

    /**
     * Looks up portraits for several accounts of one gateway at once, answering with a list.
     */
    void getUserHeadPortraitList(String deviceMac, List<String> userAccountList, Callback<List<UserHeadPortraitInfo>> callback);

    void setUserAccount(String newUserAccount, Callback<SetUserAccountResult> callback);

    /**
     * Takes both the registration and bind parameters but reports only a BindGatewayResult, whose
     * deviceId names the bound gateway.
     */
    void registerAndBindGateway(RegisterParam registerParam, BindGatewayParam bindGatewayParam, Callback<BindGatewayResult> callback);

    void checkVerifyCode(CheckVerifyCodeParam checkVerifyCodeParam, Callback<CheckVerifyCodeResult> callback);

    void verifyPassword(VerifyPasswordParam verifyPasswordParam, Callback<VerifyPasswordResult> callback);

    void getSmsUserNotice(Callback<SmsUserNoticeResult> callback);

    /**
     * getSmsUserNotice and setSmsUserNotice share SmsUserNoticeResult; the setter takes the new
     * switch state as a boolean.
     */
    void setSmsUserNotice(boolean smsUserNotice, Callback<SmsUserNoticeResult> callback);

    /**
     * These two queries key on a familyId rather than a gateway MAC.
     */
    void getONTRegisterStatus(String familyId, Callback<ONTRegisterStatus> callback);

    void getFamilyRegisterInfoOnCloud(String familyId, Callback<FamilyResigterInfo> callback);

    /**
     * Its result type comes from the controller package.
     */
    void judgeAccountExist(JudgeAccountExistParam judgeAccountExistParam, Callback<JudgeAccountExistResult> callback);
}
