/*
 * Holds an account string and its AccountType as a plain mutable pair, with no parcel support and
 * no checks on either value.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Account type query parameter entity class
 * <p>
 */
public class JudgeAccountExistParam {

    /**
     * Stays null until setAccountType is called, because no default type is assigned.
     */
    private AccountType accountType;

    private String account;

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

}
