/*
 * Wraps the smart-home SDK's account calls for phone-number accounts. Each static method fills an
 * SDK parameter object and hands it, with the caller's callback, to the SDK, so results arrive
 * only through that callback and nothing is returned. Login goes straight through
 * HwNetopenMobileSDK, while registration, password reset and the gateway and member queries go
 * through the shared ServiceLocator.userService. Registration and password reset are two-step
 * flows: request a verification code first, then submit that code together with a session id.
 */
package com.fenvato.smarthome.account;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AccountType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SendType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCode;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForFindpwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeInfo;

import java.util.List;

/**
 * 账号相关接口调用类
 *
 */
public class AccountApi {

    public static List<UserBindedGateway> bindedGateways;
    public static List<MemberInfo> memberInfoList;

    /**
     * Unlike the other methods, login calls HwNetopenMobileSDK.login directly rather than
     * ServiceLocator.userService, and it passes account and password through unchanged with no
     * account type set.
     */
    public static void login(String account, String password, Callback<LoginInfo> callback) {
        LoginParam loginParam = new LoginParam();
        loginParam.setAccount(account);
        loginParam.setPassword(password);
        HwNetopenMobileSDK.login(loginParam, callback);
    }

    /**
     * 请求注册验证码
     *
     * @param phoneNumber	手机号码
     * @param callback		注册验证码回调
     */
    public static void requestRegisterCode(String phoneNumber,Callback<VerifyCode> callback){
        // The account type is fixed to PHONE, so phoneNumber must be a phone number; the
        // verify-code response comes back through the callback.
        GetVerifyCodeParam getVerifyCodeParam=new GetVerifyCodeParam();
        getVerifyCodeParam.setAccount(phoneNumber);
        getVerifyCodeParam.setAccountType(AccountType.PHONE);
        ServiceLocator.userService.getVerifyCodeForRegister(getVerifyCodeParam,callback);
    }

    /**
     * 注册
     * @param phoneNumber			 	手机号码
     * @param password				 	登录密码
     * @param securityCode				注册验证码
     * @param sessionId					注册session
     * @param callback					注册回调
     */
    public static void register(String phoneNumber,String password,String securityCode,String sessionId,Callback<RegisterResult> callback) {
        // Second step of registration: securityCode is the code requested through
        // requestRegisterCode and sessionId is the registration session. The account type is PHONE
        // here as in the code request, so both calls should use the same number.
        RegisterParam registerParam=new RegisterParam();
        registerParam.setAccount(phoneNumber);
        registerParam.setAccountType(AccountType.PHONE);
        registerParam.setPassword(password);
        registerParam.setSecurityCode(securityCode);
        registerParam.setSessionId(sessionId);
        ServiceLocator.userService.register(registerParam,callback);
    }




    /**
     * 请求重置密码验证码
     * @param phoneNumber	手机号码
     * @param callback		重置密码验证码回调
     */
    public static void requestPasswordResetCode(String phoneNumber,Callback<VerifyCodeInfo> callback){
        // Both the lookup type and the delivery channel are PHONE, so the reset code goes to the
        // same phone number that serves as the account.
        VerifyCodeForFindpwdParam verifyCodeForFindpwdParam=new VerifyCodeForFindpwdParam();
        verifyCodeForFindpwdParam.setAccount(phoneNumber);
        verifyCodeForFindpwdParam.setFindType(FindType.PHONE);
        verifyCodeForFindpwdParam.setSendType(SendType.PHONE);
        ServiceLocator.userService.getVerifyCodeForFindpwd(verifyCodeForFindpwdParam,callback);
    }

    /**
     * 重置密码
     * @param phoneNumber				手机号码
     * @param newPassword			 	新密码
     * @param securityCode				重置密码验证码
     * @param sessionId					重置密码session
     * @param callback					重置密码回调
     */
    public static void resetPassword(String phoneNumber,String newPassword,String securityCode,String sessionId,Callback<FindPasswordResult> callback) {
        // Second step of the reset flow: FindType matches the PHONE type used in
        // requestPasswordResetCode, and the code and session id from that step are sent along with
        // the new password.
        FindPwdParam findPwdParam =new FindPwdParam();
        findPwdParam.setAccount(phoneNumber);
        findPwdParam.setFindType(FindType.PHONE);
        findPwdParam.setNewPassword(newPassword);
        findPwdParam.setSecurityCode(securityCode);
        findPwdParam.setSessionId(sessionId);
        ServiceLocator.userService.findPassword(findPwdParam,callback);
    }





    /**
     * 用户查询绑定的网关列表
     * @param callback	接口回调
     */
    public static void queryBindedGateways(Callback<List<UserBindedGateway>> callback){
        // Does no local work; the gateway list is delivered to the callback.
        ServiceLocator.userService.queryUserBindGateway(callback);
    }



    /**
     * 根据网关id查询绑定的用户信息
     * @param gatewayId		网关id
     * @param callback		接口回调
     */
    public static void queryMembersOfGateway(String gatewayId,Callback callback){
            // The callback is a raw Callback, so the compiler does not check the result type;
            // callers must cast what they receive.
            ServiceLocator.userService.getUserInfoListByGateway(gatewayId, callback);

    }
}
