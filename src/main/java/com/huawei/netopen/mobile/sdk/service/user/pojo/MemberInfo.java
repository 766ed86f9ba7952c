package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Family member information entity class
 * <p>
 */
public class MemberInfo implements Parcelable {

    /**
     * Account registration id
     */
    private String accountId;

    /**
     * Admin account or not
     */
    private boolean adminAccount;

    /**
     * Remarks
     */
    private String comment;

    /**
     * Username
     */
    private String userAccount;

    /**
     * Nicknames
     */
    private String nickname;

    /**
     * Is it the default account
     */
    private boolean defaultAccount;

    /**
     * Phone number
     */
    private String phone;

    /**
     * Email
     */
    private String email;

    /**
     * The user's avatar md5
     */
    private String userHeadPortraitMd5;

    /**
     * Last login time
     */
    private Date lastLoginDate;

    /**
     * Reads fields in the order writeToParcel writes them, with the last-login date before
     * accountId.
     */
    public static final Parcelable.Creator<MemberInfo> CREATOR = new Parcelable.Creator<MemberInfo>() {

        @Override
        public MemberInfo createFromParcel(Parcel source) {
            MemberInfo info = new MemberInfo();
            info.setUserAccount(source.readString());
            // The admin and default flags travel as "1" or "0" strings. Only "1" gives true, and a
            // null string gives false without throwing.
            info.setIfAdmin("1".equals(source.readString()));
            info.setUserHeadPortraitMd5(source.readString());
            info.setNickname(source.readString());
            info.setComment(source.readString());
            info.setPhone(source.readString());
            info.setEmail(source.readString());
            info.setDefaultAccount("1".equals(source.readString()));
            // A null date reads back as null. setLastLoginDate then ignores it, so the field stays
            // null on the new instance.
            info.setLastLoginDate((Date) source.readValue(Date.class.getClassLoader()));
            info.setAccountId(source.readString());
            return info;
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

    /**
     * Is it an admin account
     *
     * @return boolean
     * @see #setIfAdmin(boolean)
     */
    public boolean isAdminAccount() {
        return adminAccount;
    }

    /**
     * Sets whether this is an admin account
     *
     * @param adminAccount whether the account is an admin account
     */
    public void setIfAdmin(boolean adminAccount) {
        this.adminAccount = adminAccount;
    }

    /**
     * Gets the notes
     *
     * @return String
     * @see #setComment(String)
     */
    public String getComment() {
        return comment;
    }

    /**
     * Set the remarks
     *
     * @param comment means remarks
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Access to user account numbers
     *
     * @return String
     * @see #setUserAccount(String)
     */
    public String getUserAccount() {
        return userAccount;
    }

    /**
     * The user name
     *
     * @param userAccount indicates the username
     */
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * Access to nicknames
     *
     * @return String
     * @see #setNickname(String)
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Nick name
     *
     * @param nickname nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Get the mobile phone number
     *
     * @return String
     * @see #setPhone(String)
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Set the mobile phone number
     *
     * @param phone means phone number
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Obtain the mailbox
     *
     * @return String
     * @see #setEmail(String)
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set up a mailbox
     *
     * @param email means the mailbox
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Is it the default account
     *
     * @return boolean
     * @see #setDefaultAccount(boolean)
     */
    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    /**
     * Sets whether to default accounts
     *
     * @param defaultAccount indicates whether the account is the default account
     */
    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    /**
     * Obtain the user's avatar md5
     *
     * @return String user avatar md5
     * @see #setUserHeadPortraitMd5(String)
     */
    public String getUserHeadPortraitMd5() {
        return userHeadPortraitMd5;
    }

    /**
     * Set the user's avatar md5
     *
     * @param userHeadPortraitMd5 refers to the user's avatar md5
     */
    public void setUserHeadPortraitMd5(String userHeadPortraitMd5) {
        this.userHeadPortraitMd5 = userHeadPortraitMd5;
    }


    public Date getLastLoginDate() {
        // Returns a copy, so callers cannot change the stored date through the returned object.
        // Null stays null.
        return this.lastLoginDate == null ? null : (Date) this.lastLoginDate.clone();
    }

    public void setLastLoginDate(Date lastLoginDate) {
        // A null argument is ignored and the previous date is kept, so this setter cannot clear
        // the field.
        if (lastLoginDate != null) {
            // Stores a copy, so later changes to the caller's Date do not alter this object.
            this.lastLoginDate = (Date) lastLoginDate.clone();
        }
    }

    /**
     * Get the account creation id
     *
     * @return String
     * @see #setAccountId(String)
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Set up account registration id
     *
     * @param accountId indicates the registration id of the account
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match CREATOR exactly. Getters and direct field reads here return the same stored
     * values, so either form writes the same data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserAccount());
        dest.writeString(adminAccount ? "1" : "0");
        dest.writeString(userHeadPortraitMd5);
        dest.writeString(nickname);
        dest.writeString(comment);
        dest.writeString(getPhone());
        dest.writeString(getEmail());
        dest.writeString(isDefaultAccount() ? "1" : "0");
        // The field is written directly. writeValue serializes the Date and keeps a null as null.
        dest.writeValue(this.lastLoginDate);
        dest.writeString(accountId);
    }
}
