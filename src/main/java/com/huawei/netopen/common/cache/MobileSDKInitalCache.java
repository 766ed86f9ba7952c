/*
 * Process-wide singleton holding the values the SDK is initialized with: server and port, the
 * xconnect endpoint, locale, plugin directory, Android Context, user, domain, member list, login
 * data and the gateway admin password. hasCalledInitMethod treats a non-null Context as proof that
 * initialization ran, so setCtx marks that point. The LoginBean is loaded lazily from
 * LoginBeanUtil and written back through it on set. The admin password is kept only in encrypted
 * form. The static helpers search the login bean's bound ONT map by MAC to check a binding or find
 * an SN.
 */
package com.huawei.netopen.common.cache;

import android.content.Context;

import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.entity.ONTBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.LoginBeanUtil;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Used to cache the initialization method data of the MobileSDK.
 *
 */
public final class MobileSDKInitalCache {

    /**
     * Created when the class loads and returned by getInstance; the private constructor stops
     * other instances.
     */
    private static MobileSDKInitalCache INSTANCE = new MobileSDKInitalCache();

    /**
     * Server and port default to the loopback address and port 9011 until setServer and setPort
     * are called; the xconnect pair uses the same defaults.
     */
    private String server = "127.0.0.1";

    private int port = 9011;

    private String domainId;

    private String userName;

    /**
     * Taken from the default locale when the singleton is built; later changes to the JVM default
     * are not picked up unless setLocale is called.
     */
    private Locale locale = Locale.getDefault();

    private String xconnectServer = "127.0.0.1";
    private int xconnectPort = 9011;

    /**
     * gatewayPlugin xconnect service
     */
    public final String getXconnectServer() {
        return xconnectServer;
    }

    public final void setXconnectServer(String xconnectServer) {
        this.xconnectServer = xconnectServer;
    }

    public final int getXconnectPort() {
        return xconnectPort;
    }

    public final void setXconnectPort(int xconnectPort) {
        this.xconnectPort = xconnectPort;
    }

    /**
     * Returns an object instance.
     */
    public static MobileSDKInitalCache getInstance() {
        return INSTANCE;
    }

    /**
     * Determines if the init method has been called.
     */
    public static boolean hasCalledInitMethod() {
        // True once setCtx has stored a non-null Context.
        return getInstance().getCtx() != null;
    }

    /**
     * Determines if a local token is stored.
     */
    public static boolean hasLocalToken() {
        // Reads "local_token" from shared preferences; an empty or missing value gives false.
        String localToken = BaseSharedPreferences.getString("local_token");
        return !StringUtils.isEmpty(localToken);
    }

    /**
     * Determines if there is any OntEncryptKey.
     */
    public static boolean hasOntEncryptKey() {
        // True only when an encrypted password is stored, it decrypts to something non-empty, and
        // an ONT key can be derived from the decrypted text; each check decrypts again.
        return !StringUtils.isEmpty(getInstance().encryptedAdminPassword)
                && !StringUtils.isEmpty(SecurityUtils.decryptAESKey(getInstance().encryptedAdminPassword))
                && !StringUtils.isEmpty(SecurityUtils.getONTEncryptKey(SecurityUtils.decryptAESKey(getInstance().encryptedAdminPassword)));
    }

    /**
     * Determines if is Binded Deviceid.
     */
    public static boolean isBindedDeviceId(String deviceid) {
        // Compares deviceid with each bound ONT's MAC using case-sensitive equals; an empty id, no
        // login bean, or an empty or null map gives false. getLoginBean may load the bean from
        // LoginBeanUtil first.
        if (StringUtils.isEmpty(deviceid)) {
            return false;
        }
        LoginBean loginBean = getInstance().getLoginBean();
        Map<String, ONTBean> bindONTMap = loginBean == null ? null : loginBean.getBindONTMap();
        if (bindONTMap == null || bindONTMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, ONTBean> entry : bindONTMap.entrySet()) {
            if (deviceid.equals(entry.getValue().getMac())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the SN of the bound device with the given MAC.
     */
    public static String querySn(String deviceid) {
        // Same lookup as isBindedDeviceId, but returns the SN of the first ONT whose MAC matches,
        // or "" when there is none.
        if (StringUtils.isEmpty(deviceid)) {
            return "";
        }
        LoginBean loginBean = getInstance().getLoginBean();
        Map<String, ONTBean> bindONTMap = loginBean == null ? null : loginBean.getBindONTMap();
        if (bindONTMap == null || bindONTMap.isEmpty()) {
            return "";
        }
        for (Map.Entry<String, ONTBean> entry : bindONTMap.entrySet()) {
            ONTBean ontBean= entry.getValue();
            if (deviceid.equals(ontBean.getMac())) {
                return ontBean.getSn();
            }
        }
        return "";
    }

    /**
     * Disable the default constructor.
     */
    private MobileSDKInitalCache() {

    }

    /**
     * Member information.
     */
    private List<MemberInfo> memberList;

    public final List<MemberInfo> getMemberList() {
        return memberList;
    }

    public final void setMemberList(final List<MemberInfo> memberList) {
        this.memberList = memberList;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Request the MobileSDK {@link #setServer(String)} method for initialization.
     */
    public final String getServer() {
        return server;
    }

    public final void setServer(final String server) {
        this.server = server;
    }

    /**
     * Request the MobileSDK {@link #setPort(int)} method for initialization.
     */
    public final int getPort() {
        return port;
    }

    public final void setPort(final int port) {
        this.port = port;
    }

    /**
     * Request the MobileSDK {@link #setLocale(Locale)} method for initialization.
     */
    public final Locale getLocale() {
        return locale;
    }

    public final void setLocale(final Locale locale) {
        this.locale = locale;
    }

    /**
     * Request the MobileSDK {@link #setPluginDir(String)} method for initialization.
     */
    public final String getPluginDir() {
        return pluginDir;
    }

    public final void setPluginDir(final String pluginDir) {
        this.pluginDir = pluginDir;
    }

    /**
     * Request the MobileSDK {@link #setCtx(Context)} method for initialization.
     */
    public final Context getCtx() {
        return ctx;
    }

    public final void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Save information about the logged in user.
     */
    private LoginBean loginBean;

    /**
     * Request the LoginBean method for initialization.
     */
    public final LoginBean getLoginBean() {
        // The bean is loaded only while the field is null, so a null result from LoginBeanUtil
        // leads to another load attempt on the next call.
        if (loginBean == null) {
            loginBean = LoginBeanUtil.getLoginBean();
        }
        return loginBean;
    }

    public final void setLoginBean(final LoginBean loginBean) {
        this.loginBean = loginBean;
        // Writing through LoginBeanUtil means a later lazy load, after the field is cleared, sees
        // the same bean.
        LoginBeanUtil.setLoginBean(loginBean);
    }

    public final void setGatewayAdminPassword(final String password) {
        // A null or empty password is ignored, so the previously stored encrypted value stays in
        // place.
        if (!StringUtils.isEmpty(password)) {
            this.encryptedAdminPassword = SecurityUtils.encryptAESKey(password);
        }
    }

    public final String getGatewayAdminPassword() {
        if (!StringUtils.isEmpty(encryptedAdminPassword)) {
            // Decrypts on every call; returns null when no password has been set.
            return SecurityUtils.decryptAESKey(encryptedAdminPassword);
        }
        return null;
    }

    /**
     * 获取当前的DomainId
     */
    public final String getDomainId() {
        return domainId;
    }

    /**
     * 设置当前的DomainId
     */
    public final void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    /**
     * Package path.
     */
    private String pluginDir;

    /**
     * MobileSDK initialization context.
     */
    private Context ctx;

    /**
     * Set only by setGatewayAdminPassword and read by getGatewayAdminPassword and
     * hasOntEncryptKey.
     */
    private String encryptedAdminPassword;
}
