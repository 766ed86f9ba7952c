package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for a create subaccount parameter set
 * <p>
 */
public class CreateSubAccountParam implements Parcelable {
    /**
     * Sub account name
     */
    private String account;

    /**
     * Subaccount password
     */
    private String password;


    /**
     * Subaccount mobile number
     */
    private String phone;

    /**
     * Subaccount email address
     */
    private String email;

    /**
     * Get sub account name
     *
     * @return String sub account name
     * @see #setAccount(String)
     */

    public String getAccount() {
        return account;
    }

    /**
     * Set the subaccount name
     *
     * @param account means account
     */

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Subaccount password
     *
     * @return String subaccount password
     * @see #setPassword(String)
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the subaccount password
     *
     * @param password means password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Get subaccount phone number
     *
     * @return String subaccount phone number
     * @see #setPhone(String)
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets the subaccount phone
     *
     * @param phone means phone number
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Get sub account email address
     *
     * @return String
     * @see #setEmail(String)
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set sub account email
     *
     * @param email indicates email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns 0 because only strings are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in a fixed order: account, password, phone, email. CREATOR reads
     * them back in the same order, so a change on one side must be made on the other. A null field
     * reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(phone);
        dest.writeString(email);

    }

    /**
     * Builds a fresh instance and fills it through the setters, in write order.
     */
    public static final Creator<CreateSubAccountParam> CREATOR = new Creator<CreateSubAccountParam>() {
        @Override
        public CreateSubAccountParam createFromParcel(Parcel source) {
            CreateSubAccountParam param = new CreateSubAccountParam();
            param.setAccount(source.readString());
            param.setPassword(source.readString());
            param.setPhone(source.readString());
            param.setEmail(source.readString());
            return param;
        }

        @Override
        public CreateSubAccountParam[] newArray(int size) {
            return new CreateSubAccountParam[size];
        }
    };

}
