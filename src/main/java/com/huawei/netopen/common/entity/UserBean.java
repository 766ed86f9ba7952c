/*
 * Holds the logged-in user's profile as plain fields plus three binding maps keyed as their
 * comments say. Getters return the stored references and setters keep the references they are
 * given, so the maps are shared with whoever built or reads them rather than copied.
 */
package com.huawei.netopen.common.entity;

import java.util.Map;

/**
 * The logged-in user: account data and the families, ONTs and PPPoE accounts bound to it.
 */
public class UserBean {
    /**
     * 账号
     */
    private String account;

    /**
     * 账号ID
     */
    private String accountID;

    /**
     * 昵称
     */
    private String nickName;

    private String phone;

    private String email;

    /**
     * 头像MD5
     */
    private String photoMD5;

    /**
     * 是否开发者
     */
    private boolean developer;

    /**
     * 是否默认账号
     */
    private boolean defaultAccount;

    /**
     * 是否默认密码
     */
    private boolean defaultPassword;

    /**
     * 绑定的家庭, by familyId
     */
    private Map<String, FamilyBean> bindFamilyMap;

    /**
     * 绑定的ONT, by mac
     */
    private Map<String, ONTBean> bindONTMap;

    /**
     * 绑定的PPPoE账号, by familyId
     */
    private Map<String, PPPoEBean> bindPPPoEMap;

    /**
     * account and accountID are separate strings, and nothing here keeps them in step.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(final String account) {
        this.account = account;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(final String accountID) {
        this.accountID = accountID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getPhotoMD5() {
        return photoMD5;
    }

    public void setPhotoMD5(final String photoMD5) {
        this.photoMD5 = photoMD5;
    }

    /**
     * The three flags are plain booleans, so a user built without calling their setters reads as
     * not a developer and as not using a default account or password.
     */
    public boolean isDeveloper() {
        return developer;
    }

    public void setDeveloper(final boolean developer) {
        this.developer = developer;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(final boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(final boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    /**
     * Returns the live map, which is null if it was never set; adding or removing entries through
     * it changes the bindings this user reports.
     */
    public Map<String, FamilyBean> getBindFamilyMap() {
        return bindFamilyMap;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that map show through
     * this user; the ONT and PPPoE maps work the same way.
     */
    public void setBindFamilyMap(final Map<String, FamilyBean> bindFamilyMap) {
        this.bindFamilyMap = bindFamilyMap;
    }

    public Map<String, ONTBean> getBindONTMap() {
        return bindONTMap;
    }

    public void setBindONTMap(final Map<String, ONTBean> bindONTMap) {
        this.bindONTMap = bindONTMap;
    }

    public Map<String, PPPoEBean> getBindPPPoEMap() {
        return bindPPPoEMap;
    }

    public void setBindPPPoEMap(final Map<String, PPPoEBean> bindPPPoEMap) {
        this.bindPPPoEMap = bindPPPoEMap;
    }
}
