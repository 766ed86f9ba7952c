/*
 * Holds account profile data: account name, avatar MD5, nickname, phone, email, a default-account
 * flag and an account id. writeToParcel writes all seven values as strings in one fixed order, and
 * CREATOR reads them back through the setters in that same order. Any new field must therefore be
 * added at the same position in both.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账号信息
 *
 */
public class UserInfo implements Parcelable {
    /**
     * Builds the object through the no-argument constructor and the setters rather than through a
     * Parcel constructor. Each read consumes the next string written by writeToParcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(final Parcel in) {
            UserInfo result = new UserInfo();
            result.setUserAccount(in.readString());
            result.setHeadPortraitMd5(in.readString());
            result.setNickname(in.readString());
            result.setPhone(in.readString());
            result.setEmail(in.readString());
            // The flag travels as a string. Only "1" gives true, so "0", null or any other value
            // gives false.
            result.setDefaultAccount("1".equals(in.readString()));
            result.setAccountId(in.readString());
            return result;
        }

        @Override
        public UserInfo[] newArray(final int size) {
            return new UserInfo[size];
        }
    };

    /**
     * 用户账号
     */
    private String userAccount;

    /**
     * 头像信息MD5值
     */
    private String headPortraitMd5;

    /**
     * 姓名
     */
    private String nickname;

    /**
     * 手机号码
     */
    private String phone;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 是否为默认账号
     */
    private boolean defaultAccount;

    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 获取用户账号是否为默认账号
     * @return true:用户账号为默认账号
     * false:用户账号不是默认账号
     */
    public boolean isDefaultAccount() {
        // A new instance holds false until it is set. The parcel form encodes the flag as "1" or
        // "0".
        return defaultAccount;
    }

    /**
     * 设置用户账号是否为默认账号
     * true:用户账号为默认账号
     * false:用户账号不是默认账号
     */
    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    /**
     * 获取用户账号
     * @return  用户账号
     */
    public String getUserAccount() {
        return userAccount;
    }

    /**
     * 设置用户账号
     * @param userAccount 用户账号
     */
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * 获取账号ID
     * @return  账号ID
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 设置账号ID
     * @param accountId   账号ID
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // This order is the contract with CREATOR: account, avatar MD5, nickname, phone, email,
        // flag, account id.
        out.writeString(this.userAccount);
        out.writeString(this.headPortraitMd5);
        out.writeString(this.nickname);
        out.writeString(this.phone);
        out.writeString(this.email);
        // The boolean is encoded as "1" for true and "0" for false to match the check in CREATOR.
        out.writeString(this.defaultAccount ? "1" : "0");
        out.writeString(this.accountId);
    }

    /**
     * 获取头像信息MD5值
     *
     * @return 头像信息MD5值
     */
    public String getHeadPortraitMd5() {
        return headPortraitMd5;
    }

    /**
     * 设置头像信息MD5值
     *
     * @param headPortraitMd5 头像信息MD5值
     */
    public void setHeadPortraitMd5(String headPortraitMd5) {
        this.headPortraitMd5 = headPortraitMd5;
    }

    /**
     * 获取姓名
     *
     * @return 姓名
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 设置姓名
     *
     * @param nickname 姓名
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 手机号码
     *
     * @return 手机号码
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 设置手机号码
     *
     * @param phone 手机号码
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 获取邮箱
     *
     * @return 邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * 设置邮箱
     *
     * @param email 邮箱
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
