/*
 * Holds the gateway admin account and password used to check the gateway's management password,
 * and moves them through a Parcel. writeToParcel writes the account and then the password. The
 * protected constructor reads them back in that order, and CREATOR calls that constructor.
 * Changing the order on only one side would swap the two values.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 校验网关管理密码入参
 */
public class CheckGatewayPasswordParam implements Parcelable {
    private String gatewayAdminAccount;
    private String gatewayAdminPassword;

    public CheckGatewayPasswordParam() {
    }

    /**
     * Reads the account first and then the password, the same order as writeToParcel.
     */
    protected CheckGatewayPasswordParam(Parcel in) {
        gatewayAdminAccount = in.readString();
        gatewayAdminPassword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gatewayAdminAccount);
        dest.writeString(gatewayAdminPassword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckGatewayPasswordParam> CREATOR = new Creator<CheckGatewayPasswordParam>() {
        @Override
        public CheckGatewayPasswordParam createFromParcel(Parcel in) {
            return new CheckGatewayPasswordParam(in);
        }

        @Override
        public CheckGatewayPasswordParam[] newArray(int size) {
            return new CheckGatewayPasswordParam[size];
        }
    };

    public String getGatewayAdminAccount() {
        return gatewayAdminAccount;
    }

    public void setGatewayAdminAccount(String gatewayAdminAccount) {
        this.gatewayAdminAccount = gatewayAdminAccount;
    }

    public String getGatewayAdminPassword() {
        return gatewayAdminPassword;
    }

    public void setGatewayAdminPassword(String gatewayAdminPassword) {
        this.gatewayAdminPassword = gatewayAdminPassword;
    }
}
