/*
 * Pairs a family ID with a broadband account and renders the pair as JSON. LoginBean stores each
 * entry of its PPPoE map as this toString text.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PPPoEBean {

    /**
     * 家庭ID
     */
    private String familyId;

    /**
     * 宽带账号
     */
    private String pppoeAccount;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(final String familyId) {
        this.familyId = familyId;
    }

    public String getPppoeAccount() {
        return pppoeAccount;
    }

    public void setPppoeAccount(final String pppoeAccount) {
        this.pppoeAccount = pppoeAccount;
    }

    /**
     * A null field is left out of the output, since JSONObject.put drops null values. On
     * JSONException the partial object is returned.
     */
    @Override
    public String toString() {
        JSONObject pppoeBean = new JSONObject();
        try {
            pppoeBean.put("familyId", familyId);
            pppoeBean.put("pppoeAccount", pppoeAccount);
        } catch (JSONException e) {
            Logger.error("PPPoEBean", "PPPoEBean toJsonString error");
        }
        return pppoeBean.toString();
    }
}
