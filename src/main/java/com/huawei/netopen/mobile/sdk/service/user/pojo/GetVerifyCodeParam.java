/*
 * Names the account a registration code is sent to and its type, whose getValue gives "1", "2" or
 * "3".
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of asking for a verification code to register.
 */
public class GetVerifyCodeParam {

    /**
     * Type of the account
     */
    private AccountType accountType;

    /**
     * Account
     */
    private String account;

    /**
     * Tells how the account string is read: as a phone number, mailbox or account name.
     */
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
