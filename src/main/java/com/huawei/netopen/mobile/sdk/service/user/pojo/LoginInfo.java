package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Login information entity class
 * <p>
 */

public class LoginInfo extends UserInfo implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as ints: 1 for true, 0 for false. The order is the one CREATOR reads.
        dest.writeString(getUserAccount());
        dest.writeInt(isDefaultAccount() ? 1 : 0);
        dest.writeInt(defaultPassword ? 1 : 0);
        dest.writeInt(pwdOverdue ? 1 : 0);
        dest.writeInt(pwdRemainValidDays);
        dest.writeString(getHeadPortraitMd5());
        dest.writeString(getNickname());
        dest.writeString(getPhone());
        dest.writeString(getEmail());
        // writeList writes each element with a type tag, so GatewayInfo entries go through their
        // own writeToParcel.
        dest.writeList(gatewayInfoList);
    }

    /**
     * List of devices
     *
     * @see GatewayInfo
     */
    private List<GatewayInfo> gatewayInfoList;

    /**
     * Is it a default password or not
     */
    private boolean defaultPassword;

    /**
     * Password validity period
     */
    private int pwdRemainValidDays;

    /**
     * Password Overdue
     */
    private boolean pwdOverdue;

    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setUserAccount(source.readString());
            // A flag comes back true only for the value 1.
            loginInfo.setDefaultAccount(1 == source.readInt());
            loginInfo.setDefaultPassword(1 == source.readInt());
            loginInfo.setPwdOverdue(1 == source.readInt());
            // Stored as a plain int. No range is enforced, so zero or negative values pass
            // through.
            loginInfo.setPwdRemainValidDays(source.readInt());
            loginInfo.setHeadPortraitMd5(source.readString());
            loginInfo.setNickname(source.readString());
            loginInfo.setPhone(source.readString());
            loginInfo.setEmail(source.readString());
            // readArrayList needs GatewayInfo's class loader to rebuild the Parcelable elements. A
            // list written as null reads back as null.
            loginInfo.setGatewayInfoList(source.readArrayList(GatewayInfo.class.getClassLoader()));
            return loginInfo;
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    /**
     * Gets a list of devices
     *
     * @return List<GatewayInfo> GatewayInfo
     * @see #setGatewayInfoList(List)
     */
    public List<GatewayInfo> getGatewayInfoList() {
        // Returns the stored list itself, so changes the caller makes show up in this object.
        return gatewayInfoList;
    }

    /**
     * Sets the list of devices
     *
     * @param gatewayInfoList means device list
     */
    public void setGatewayInfoList(List<GatewayInfo> gatewayInfoList) {
        this.gatewayInfoList = gatewayInfoList;
    }

    /**
     * Whether the password is a default password
     *
     * @return boolean
     * @see #setDefaultPassword(boolean)
     */
    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    /**
     * Sets whether the password is the default password
     *
     * @param defaultPassword whether or not the indicator is the default password
     */
    public void setDefaultPassword(boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    /**
     * Password validity period
     *
     * @return int
     * @see #setPwdRemainValidDays(int)
     */
    public int getPwdRemainValidDays() {
        return pwdRemainValidDays;
    }

    /**
     * Setting password Period of validity
     *
     * @param pwdRemainValidDays indicates the password validity period
     */
    public void setPwdRemainValidDays(int pwdRemainValidDays) {
        // Stored as given, with no range check.
        this.pwdRemainValidDays = pwdRemainValidDays;
    }

    /**
     * Whether to overdue
     *
     * @return boolean
     * @see #setPwdOverdue(boolean)
     */
    public boolean isPwdOverdue() {
        return pwdOverdue;
    }

    /**
     * Password whether Overdue
     *
     * @param pwdOverdue to indicate whether the password has been Overdue
     */
    public void setPwdOverdue(boolean pwdOverdue) {
        this.pwdOverdue = pwdOverdue;
    }
}
