package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The modified sub account password parameter
 * <p>
 */
public class ModifySubAccountPwdParam implements Parcelable {

    /**
     * Subaccount ids
     */
    private String account;
    /**
     * Change the new password entered by the subaccount
     */
    private String password;

    /**
     * Access to sub account id
     *
     * @return String modify sub account id
     * @see #setAccount(String)
     */
    public String getAccount() {
        return account;
    }

    /**
     * Set subaccount id
     *
     * @param account means modify subaccount id
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Change the new password entered by the subaccount
     *
     * @return String change the new password of the sub account
     * @see #setPassword(String)
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the new password to modify the sub account
     *
     * @param password Change the new password of the sub account
     */
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the account, then the password. CREATOR reads in the same order, so both sides must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(password);
    }

    public static final Creator<ModifySubAccountPwdParam> CREATOR = new Creator<ModifySubAccountPwdParam>() {
        @Override
        public ModifySubAccountPwdParam createFromParcel(Parcel source) {
            // A fresh instance filled through the setters. Null strings come back as null.
            ModifySubAccountPwdParam param = new ModifySubAccountPwdParam();
            param.setAccount(source.readString());
            param.setPassword(source.readString());
            return param;
        }

        @Override
        public ModifySubAccountPwdParam[] newArray(int size) {
            return new ModifySubAccountPwdParam[size];
        }
    };
}
