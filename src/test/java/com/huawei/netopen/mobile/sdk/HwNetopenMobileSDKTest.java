/*
 * Runs the SDK's account flows against a CloudServer started once for the class: SMS-code
 * registration, login and logout, password recovery, queries about bound gateways, and unbinding.
 * The SDK is reinitialised before each test, but the server and its accounts persist, so each test
 * uses its own phone number. The tests read the verification codes the cloud issues back from the
 * server with getVerifyCode, so they can finish flows that would otherwise need an SMS.
 */
package com.huawei.netopen.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AccountType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SendType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCode;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForFindpwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloud.CloudServer;

/**
 * The SDK's account jobs through its facade, as AccountApi calls them, against the cloud
 * platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HwNetopenMobileSDKTest {

    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() {
        CloudStandIn.stop();
    }

    @Before
    public void init() {
        CloudStandIn.initSdk();
    }

    private static IUserService users() {
        return HwNetopenMobileSDK.getService(IUserService.class);
    }

    /**
     * Asks the cloud for a registration code for the phone and returns the session id, which
     * register must send back together with that code.
     */
    private static String requestRegisterCode(String phone) {
        GetVerifyCodeParam param = new GetVerifyCodeParam();
        param.setAccount(phone);
        param.setAccountType(AccountType.PHONE);
        SdkCall<VerifyCode> call = new SdkCall<VerifyCode>();
        users().getVerifyCodeForRegister(param, call);
        return call.result().getSessionId();
    }

    /**
     * Returns the SdkCall without reading it, so a test can check result() for success or
     * errorCode() for a refusal.
     */
    private static SdkCall<RegisterResult> register(String phone, String password, String code, String sessionId) {
        RegisterParam param = new RegisterParam();
        param.setAccount(phone);
        param.setAccountType(AccountType.PHONE);
        param.setPassword(password);
        param.setSecurityCode(code);
        param.setSessionId(sessionId);
        SdkCall<RegisterResult> call = new SdkCall<RegisterResult>();
        users().register(param, call);
        return call;
    }

    /**
     * Returns the unread SdkCall for the same reason as register: a test checks either the login
     * info or the error code.
     */
    private static SdkCall<LoginInfo> login(String account, String password) {
        LoginParam param = new LoginParam();
        param.setAccount(account);
        param.setPassword(password);
        SdkCall<LoginInfo> call = new SdkCall<LoginInfo>();
        HwNetopenMobileSDK.login(param, call);
        return call;
    }

    private static boolean isLogined() {
        SdkCall<IsLoginedResult> call = new SdkCall<IsLoginedResult>();
        HwNetopenMobileSDK.isLogined(call);
        // Read after login and again after logout; it is true only while the session is active.
        return call.result().isSuccess();
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAndOut() {
        String sessionId = requestRegisterCode("13800000001");
        // The code the cloud issued for this phone is read straight from the server.
        String code = cloud.getVerifyCode("13800000001");
        assertNotNull(code);
        assertTrue(register("13800000001", "Abc123", code, sessionId).result().isSuccess());

        LoginInfo info = login("13800000001", "Abc123").result();
        assertEquals("13800000001", info.getUserAccount());
        assertTrue(isLogined());

        SdkCall<LogoutResult> logout = new SdkCall<LogoutResult>();
        HwNetopenMobileSDK.logout(logout);
        assertTrue(logout.result().isSuccess());
        assertFalse(isLogined());
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefused() {
        String sessionId = requestRegisterCode("13800000002");
        String code = cloud.getVerifyCode("13800000002");
        // Picks a code that cannot match the issued one: 000000, or 111111 when 000000 is the real
        // code.
        String wrong = "000000".equals(code) ? "111111" : "000000";
        // Any error code other than 0 counts as a refusal; the exact code is not checked.
        assertFalse("0".equals(register("13800000002", "Abc123", wrong, sessionId).errorCode()));

        // The account is created directly on the platform, so no registration step is needed.
        cloud.getPlatform().addAccount("13800000003", "Abc123");
        assertFalse("0".equals(login("13800000003", "Wrong1").errorCode()));
    }

    @Test
    public void findPasswordWithTheSmsCodeThenLogInWithTheNewOne() {
        cloud.getPlatform().addAccount("13800000004", "Old123");
        VerifyCodeForFindpwdParam codeParam = new VerifyCodeForFindpwdParam();
        codeParam.setAccount("13800000004");
        codeParam.setFindType(FindType.PHONE);
        codeParam.setSendType(SendType.PHONE);
        SdkCall<VerifyCodeInfo> codeCall = new SdkCall<VerifyCodeInfo>();
        users().getVerifyCodeForFindpwd(codeParam, codeCall);
        String sessionId = codeCall.result().getSessionId();

        FindPwdParam param = new FindPwdParam();
        param.setAccount("13800000004");
        param.setFindType(FindType.PHONE);
        param.setNewPassword("New123");
        param.setSecurityCode(cloud.getVerifyCode("13800000004"));
        param.setSessionId(sessionId);
        SdkCall<Object> find = new SdkCall<Object>();
        // Cast to the raw Callback so the Object-typed SdkCall fits; the result is read only to
        // wait for the reset to finish.
        users().findPassword(param, (Callback) find);
        find.result();

        // After the reset the old password is refused and the new one logs in.
        assertFalse("0".equals(login("13800000004", "Old123").errorCode()));
        assertEquals("13800000004", login("13800000004", "New123").result().getUserAccount());
    }

    @Test
    public void boundGatewayItsFamilyAndItsMembers() {
        cloud.getPlatform().addAccount("13800000005", "Abc123");
        cloud.getPlatform().addGateway("AABBCCDDEE05", "SN05", "HG8245", "vendor");
        // bindGateway returns the family id created on the platform; getFamilyRegisterInfoOnCloud
        // must report that same id.
        String familyId = cloud.getPlatform().bindGateway("13800000005", "AABBCCDDEE05", "Home five");
        // The result is read so the queries below run only after login has finished.
        login("13800000005", "Abc123").result();

        SdkCall<List<UserBindedGateway>> gateways = new SdkCall<List<UserBindedGateway>>();
        users().queryUserBindGateway(gateways);
        List<UserBindedGateway> list = gateways.result();
        assertEquals(1, list.size());
        assertEquals("AABBCCDDEE05", list.get(0).getDeviceId());

        SdkCall<FamilyResigterInfo> family = new SdkCall<FamilyResigterInfo>();
        users().getFamilyRegisterInfoOnCloud("AABBCCDDEE05", family);
        assertEquals(familyId, family.result().getFamilyId());
        assertEquals("Home five", family.result().getFamilyName());

        SdkCall<List<MemberInfo>> members = new SdkCall<List<MemberInfo>>();
        users().getUserInfoListByGateway("AABBCCDDEE05", members);
        assertEquals("13800000005", members.result().get(0).getUserAccount());
    }

    @Test
    public void unbindingOneOfTwoGatewaysDropsOnlyThatOneFromTheCache() {
        cloud.getPlatform().addAccount("13800000006", "Abc123");
        cloud.getPlatform().addGateway("AABBCCDDEE06", "SN06", "HG8245", "vendor");
        cloud.getPlatform().addGateway("AABBCCDDEE07", "SN07", "HG8245", "vendor");
        String home = cloud.getPlatform().bindGateway("13800000006", "AABBCCDDEE06", "Home");
        cloud.getPlatform().bindGateway("13800000006", "AABBCCDDEE07", "Cottage");
        login("13800000006", "Abc123").result();
        // The login bean is taken from the SDK cache so the test can check what unbinding leaves
        // in it.
        LoginBean bean = MobileSDKInitalCache.getInstance().getLoginBean();
        // Makes the first gateway's family the active one, so the test can check it survives
        // unbinding the other gateway.
        bean.setFamilyId(home);

        SdkCall<UnbindGatewayResult> unbind = new SdkCall<UnbindGatewayResult>();
        users().unbindGateway("AABBCCDDEE07", unbind);
        assertTrue(unbind.result().isSuccess());
        // The unbound gateway now maps to an empty string, while AABBCCDDEE06 and the active
        // family id both keep home.
        assertEquals("", bean.getFamilyIdByDeviceId("AABBCCDDEE07"));
        assertEquals(home, bean.getFamilyIdByDeviceId("AABBCCDDEE06"));
        assertEquals(home, bean.getFamilyId());
    }
}
