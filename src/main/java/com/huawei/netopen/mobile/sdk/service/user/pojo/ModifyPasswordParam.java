/*
 * Holds the new password, the old password and the account; IUserService takes it for both
 * modifyPassword and modifyPasswordWithoutLogin.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of changing a password.
 */
public class ModifyPasswordParam {

    /**
     * New password
     */
    private String password;

    /**
     * Old password
     */
    private String oldPassword;

    /**
     * Account
     */
    private String account;

    /**
     * Returns the new password; the old one is read through getOldPassword.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
