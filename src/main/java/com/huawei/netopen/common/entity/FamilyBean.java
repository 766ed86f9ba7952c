/*
 * Holds one family's ID, name, admin account, service state and bound device MAC as mutable
 * fields, and renders them as a JSON string in toString. LoginBean keeps these records in its
 * family map, finds them by MAC or family ID, and embeds their toString text when serializing
 * itself.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyBean {
    /**
     * 家庭ID
     */
    private String familyId;

    /**
     * 家庭名称
     */
    private String familyName;

    /**
     * 管理员账号
     */
    private String adminAccount;

    /**
     * 管理员账号ID
     */
    private String adminAccountId;

    /**
     * 家庭服务状态
     */
    private GatewayInfo.ServiceState state;

    /**
     * 家庭绑定设备
     */
    private String mac;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(final String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(final String familyName) {
        this.familyName = familyName;
    }

    public String getAdminAccountId() {
        return adminAccountId;
    }

    public void setAdminAccountId(final String adminAccountId) {
        this.adminAccountId = adminAccountId;
    }

    public GatewayInfo.ServiceState getState() {
        return state;
    }

    public void setState(final GatewayInfo.ServiceState state) {
        this.state = state;
    }

    public String getAdminAccount() {
        return adminAccount;
    }

    public void setAdminAccount(final String adminAccount) {
        this.adminAccount = adminAccount;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(final String mac) {
        this.mac = mac;
    }

    /**
     * Null fields are left out, because JSONObject.put removes the key when the value is null. A
     * JSONException is only logged, and the keys added before it are still returned.
     */
    @Override
    public String toString() {
        JSONObject familyBean = new JSONObject();
        try {
            familyBean.put("familyId", familyId);
            familyBean.put("familyName", familyName);
            familyBean.put("adminAccount", adminAccount);
            familyBean.put("adminAccountId", adminAccountId);
            // The enum is written as its constant name so valueOf can restore it. The guard is
            // needed because calling name() on null would throw.
            if (state != null) {
                familyBean.put("state", state.name());
            }
            familyBean.put("mac", mac);
        } catch (JSONException e) {
            Logger.error("FamilyBean", "FamilyBean toJsonString error");
        }
        return familyBean.toString();
    }

}
