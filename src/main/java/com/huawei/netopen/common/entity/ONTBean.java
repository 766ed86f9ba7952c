/*
 * Holds one bound device's record as mutable fields with plain accessors, and renders it as JSON
 * in toString. LoginBean scans these records by MAC to find a family ID, rewrites the MAC when a
 * device is replaced, and embeds each record's toString text when serializing itself.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TenantInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ONTBean {
    /**
     * 家庭ID
     */
    private String familyId;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 设备Mac
     */
    private String mac;

    /**
     * 网络状态
     */
    private String online;

    /**
     * 设备IP
     */
    private String ip;

    /**
     * 设备型号
     */
    private String model;

    /**
     * 制造商
     */
    private String vendor;

    /**
     * LOID
     */
    private String loid;

    /**
     * 服务平台平台ID
     */
    private String platformId;

    /**
     * 是否支持智能组网
     */
    private boolean intellOnt;

    /**
     * ONT名称
     */
    private String ontName;

    /**
     * 预配置pppoe账号，配置到设备宽带上网模块
     */
    private String initialConfig;

    /**
     * pppoe账号
     */
    private String pppoeAccount;

    /**
     * 设备SN
     */
    private String sn;

    /**
     * 租户信息
     */
    private TenantInfo tenantInfo;

    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(final TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(final String familyId) {
        this.familyId = familyId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMac() {
        return mac;
    }

    /**
     * LoginBean.replaceDeviceId changes this in place, so MAC lookups keep resolving to this
     * record's family after a device swap.
     */
    public void setMac(final String mac) {
        this.mac = mac;
    }

    /**
     * Stored as a string, not a boolean, and passed through unchanged; its values are whatever the
     * caller sets.
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(final String online) {
        this.online = online;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public String getModel() {
        return model;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(final String vendor) {
        this.vendor = vendor;
    }

    public String getLoid() {
        return loid;
    }

    public void setLoid(final String loid) {
        this.loid = loid;
    }

    /**
     * The accessor names use "PlatformID" while the field is platformId; toString follows the
     * accessor spelling with the key "platformID".
     */
    public String getPlatformID() {
        return platformId;
    }

    public void setPlatformID(final String platformId) {
        this.platformId = platformId;
    }

    /**
     * intellOnt is written under the key "intellONT" as a JSON boolean, unlike the string fields,
     * and defaults to false.
     */
    public boolean isIntellONT() {
        return intellOnt;
    }

    public void setIntellONT(final boolean intellOnt) {
        this.intellOnt = intellOnt;
    }

    public String getOntName() {
        return ontName;
    }

    public void setOntName(final String ontName) {
        this.ontName = ontName;
    }

    public String getInitialConfig() {
        return initialConfig;
    }

    public void setInitialConfig(final String initialConfig) {
        this.initialConfig = initialConfig;
    }

    public String getPppoeAccount() {
        return pppoeAccount;
    }

    public void setPppoeAccount(final String pppoeAccount) {
        this.pppoeAccount = pppoeAccount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(final String sn) {
        this.sn = sn;
    }

    /**
     * Where key names differ from field names, they follow the accessor spellings. Null string
     * fields are dropped because JSONObject.put removes a key given null. A JSONException is
     * logged and the partial object is returned.
     */
    @Override
    public String toString() {
        JSONObject ontBean = new JSONObject();
        try {
            ontBean.put("familyId", familyId);
            ontBean.put("deviceType", deviceType);
            ontBean.put("mac", mac);
            ontBean.put("online", online);
            ontBean.put("ip", ip);
            ontBean.put("model", model);
            ontBean.put("vendor", vendor);
            ontBean.put("loid", loid);
            ontBean.put("platformID", platformId);
            ontBean.put("intellONT", intellOnt);
            ontBean.put("ontName", ontName);
            ontBean.put("initialConfig", initialConfig);
            ontBean.put("pppoeAccount", pppoeAccount);
            ontBean.put("sn", sn);
            // tenantInfo is embedded as its JSON text, a string value, so a reader must parse it
            // again. With no tenant info the key is absent.
            if (tenantInfo != null) {
                ontBean.put("tenantInfo", tenantInfo.toJSONObject().toString());
            }
        } catch (JSONException e) {
            Logger.error("ONTBean", "ONTBean to JsonString error");
        }
        return ontBean.toString();
    }
}
