/*
 * Holds a login response (error details, session token, password status, mistake counters and
 * forwarding routes) on top of the family, ONT and PPPoE maps inherited through UserBean. The
 * route helpers scan frtList for an entry of one type. The lookup methods resolve a device MAC to
 * a family ID through the ONT map and then the family map. toString flattens the fields and the
 * three maps into one JSON string.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getBindFamilyMap, getBindONTMap and getBindPPPoEMap used below are inherited; every caller in
 * this class treats a null map as empty.
 */
public class LoginBean extends UserBean {
    /**
     * 错误码
     */
    private String errCode;

    /**
     * 错误描述
     */
    private String errDesc;

    /**
     * Token
     */
    private String token;

    /**
     * 客户端Id
     */
    private String clientId;

    /**
     * 密码剩余有效期天数
     */
    private int pwdRemainValidDays;

    /**
     * 密码是否过期
     */
    private boolean pwdOverdure;

    /**
     * 已错误次数
     */
    private int mistakeTimes;

    /**
     * 最大错误次数
     */
    private int maxMistakeTimes;

    /**
     * 家庭Id
     */
    private String familyId;

    /**
     * pppoe账号
     */
    private String pppoeAccount;

    /**
     * 特定家庭转发路由列表
     */
    private List<ForwardRouteBean> frtList;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(final String errCode) {
        this.errCode = errCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public int getPwdRemainValidDays() {
        return pwdRemainValidDays;
    }

    public void setPwdRemainValidDays(final int pwdRemainValidDays) {
        this.pwdRemainValidDays = pwdRemainValidDays;
    }

    public int getMistakeTimes() {
        return mistakeTimes;
    }

    public void setMistakeTimes(final int mistakeTimes) {
        this.mistakeTimes = mistakeTimes;
    }

    public int getMaxMistakeTimes() {
        return maxMistakeTimes;
    }

    public void setMaxMistakeTimes(final int maxMistakeTimes) {
        this.maxMistakeTimes = maxMistakeTimes;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(final String errDesc) {
        this.errDesc = errDesc;
    }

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

    public boolean isPwdOverdure() {
        return pwdOverdure;
    }

    public void setPwdOverdure(final boolean pwdOverdure) {
        this.pwdOverdure = pwdOverdure;
    }

    public List<ForwardRouteBean> getFrtList() {
        return frtList;
    }

    public void setFrtList(final List<ForwardRouteBean> frtList) {
        this.frtList = frtList;
    }

    /**
     * 获取家庭网络ip地址
     *
     * @return 家庭网络ip地址
     */
    public String getHomeNetworkIp() {
        if (frtList != null) {
            for (ForwardRouteBean forwardRouteBean : frtList) {
                if (forwardRouteBean.getType().equals("HOMENETWORK")) {
                    // A matching route with an empty address ends the search at once with "", even
                    // if a later HOMENETWORK route has an address.
                    if (StringUtils.isEmpty(forwardRouteBean.getAddress())) {
                        return "";
                    }
                    String[] address = forwardRouteBean.getAddress().split(":");
                    // An address with no colon splits into one element and is skipped, so the loop
                    // goes on to later routes. With several colons, only the text before the first
                    // one is kept.
                    if (address.length > 1) {
                        return address[0];
                    }

                }
            }
        }
        return "";
    }

    /**
     * 获取家庭网络端口
     *
     * @return 家庭网络端口
     */
    public int getHomeNetworkPort() {
        // Fixed at 9011 whatever the routes hold; the port after the colon in the HOMENETWORK
        // address is not used.
        return 9011;
    }

    /**
     * 获取企业网关家庭接入Ip
     *
     * @return ip
     */
    public String getIbridgeIp() {
        // Unlike getHomeNetworkIp, this returns the first IBRIDGE route's address whole, with its
        // port, and passes through a null or empty address unchanged.
        if (frtList != null) {
            for (ForwardRouteBean forwardRouteBean : frtList) {
                if (forwardRouteBean.getType().equals("IBRIDGE")) {
                    return forwardRouteBean.getAddress();
                }
            }
        }
        return "";
    }

    /**
     * Two-step lookup: getFamilyIdByDeviceId maps the device MAC to a family ID, then that ID keys
     * the family map. Returns null when either step finds nothing.
     */
    public FamilyBean getFamilyBean(final String deviceId) {
        String familyId = getFamilyIdByDeviceId(deviceId);
        if (StringUtils.isEmpty(familyId)) {
            return null;
        }

        Map<String, FamilyBean> bindFamily = getBindFamilyMap();
        if (bindFamily == null) {
            return null;
        }
        return bindFamily.get(familyId);
    }

    /**
     * Same as getFamilyBean but starts from a known family ID. A null or empty ID returns null
     * without reading the map.
     */
    public FamilyBean getFamilyBeanByFamilyId(final String familyId) {
        if (StringUtils.isEmpty(familyId)) {
            return null;
        }
        Map<String, FamilyBean> bindFamily = getBindFamilyMap();
        if (bindFamily == null) {
            return null;
        }
        return bindFamily.get(familyId);
    }

    /**
     * Searches for the MAC first among ONT records and then among family records, returning the
     * family ID of the first match in the map's iteration order. A matching ONT record wins even
     * if its family ID is null. Returns "" for an empty MAC or when nothing matches.
     */
    public String getFamilyIdByDeviceId(final String deviceId) {
        if (StringUtils.isEmpty(deviceId)) {
            return "";
        }
        Map<String, ONTBean> bindONT = getBindONTMap();
        if (bindONT != null) {
            Iterator<Map.Entry<String, ONTBean>> iter = bindONT.entrySet().iterator();
            Map.Entry<String, ONTBean> entry;
            ONTBean value;
            while (iter.hasNext()) {
                entry = iter.next();
                value = entry.getValue();
                if (value != null && deviceId.equals(value.getMac())) {
                    return value.getFamilyId();
                }
            }
        }

        // familyId is always empty here, so the family-map search runs whenever the ONT search
        // found nothing.
        String familyId = "";
        if (StringUtils.isEmpty(familyId)) {
            Map<String, FamilyBean> bindFamily = getBindFamilyMap();
            if (bindFamily == null) {
                return "";
            }
            Iterator<Map.Entry<String, FamilyBean>> iter = bindFamily.entrySet().iterator();
            Map.Entry<String, FamilyBean> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                if (entry.getValue() != null && deviceId.equals(entry.getValue().getMac())) {
                    return entry.getValue().getFamilyId();
                }
            }
        }

        return familyId;
    }

    /**
     * Both the family and its ONT record get newMac, so later lookups by newMac resolve to the
     * same family. The ONT record is updated only when the ONT map holds an entry under the family's ID.
     */
    public void replaceDeviceId(final String oldMac, final String newMac) {
        FamilyBean familyBean = getFamilyBean(oldMac);
        if (familyBean != null) {
            familyBean.setMac(newMac);
            Map<String, ONTBean> bindONT = getBindONTMap();
            ONTBean ontBean = bindONT == null ? null : bindONT.get(familyBean.getFamilyId());
            if (ontBean != null) {
                ontBean.setMac(newMac);
            }
        }
    }

    /**
     * Writes this class's fields except frtList, plus the three inherited maps. Null fields are
     * dropped by JSONObject.put.
     */
    @Override
    public String toString() {
        JSONObject loginBean4Save = new JSONObject();

        try {
            loginBean4Save.put("errCode", errCode);
            loginBean4Save.put("errDesc", errDesc);
            loginBean4Save.put("token", token);
            loginBean4Save.put("clientId", clientId);
            loginBean4Save.put("pwdRemainValidDays", pwdRemainValidDays);
            loginBean4Save.put("pwdOverdure", pwdOverdure);
            loginBean4Save.put("mistakeTimes", mistakeTimes);
            loginBean4Save.put("maxMistakeTimes", maxMistakeTimes);
            loginBean4Save.put("familyId", familyId);
            loginBean4Save.put("pppoeAccount", pppoeAccount);

            JSONObject jsonFamilyMap = new JSONObject();
            Map<String, FamilyBean> familyMap = getBindFamilyMap();
            if (familyMap != null) {
                Iterator<Map.Entry<String, FamilyBean>> it = familyMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, FamilyBean> entry = it.next();
                    // Each bean is stored as its toString JSON text, a string value rather than a
                    // nested object, so a reader must parse each value a second time.
                    jsonFamilyMap.put(entry.getKey(), entry.getValue().toString());
                }
            }
            // The key is written even when the map is null, as an empty object, so a reader always
            // finds familyMap, bindOntMap and pppoeMap.
            loginBean4Save.put("familyMap", jsonFamilyMap);

            JSONObject jsonOntMap = new JSONObject();
            Map<String, ONTBean> ontMap = getBindONTMap();
            if (ontMap != null) {
                Iterator<Map.Entry<String, ONTBean>> it = ontMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ONTBean> entry = it.next();
                    jsonOntMap.put(entry.getKey(), entry.getValue().toString());
                }
            }
            loginBean4Save.put("bindOntMap", jsonOntMap);


            JSONObject jsonPPPoEMap = new JSONObject();
            Map<String, PPPoEBean> pppoeMap = getBindPPPoEMap();
            if (pppoeMap != null) {
                Iterator<Map.Entry<String, PPPoEBean>> it = pppoeMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, PPPoEBean> entry = it.next();
                    jsonPPPoEMap.put(entry.getKey(), entry.getValue().toString());
                }
            }
            loginBean4Save.put("pppoeMap", jsonPPPoEMap);

        } catch (JSONException e) {
            // The keys added before the failure are still returned.
            Logger.error("LoginBean", "loginbean tostring error");
        }

        return loginBean4Save.toString();
    }
}
