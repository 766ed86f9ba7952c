/*
 * Carries three strings (account, newAccount and receivePhone) as a bean that can be passed
 * through an Android Parcel. The parcel form writes them in that order, and the protected Parcel
 * constructor reads them back in the same order.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送转让后台管理员权限验证码参数
 *
 */
public class VerifyCodeForTransferAdminParam implements Parcelable {
    public static final Creator<VerifyCodeForTransferAdminParam> CREATOR = new Creator<VerifyCodeForTransferAdminParam>() {
        @Override
        public VerifyCodeForTransferAdminParam createFromParcel(final Parcel source) {
            // Delegates to the protected Parcel constructor, which keeps the read order next to
            // the fields.
            return new VerifyCodeForTransferAdminParam(source);
        }

        @Override
        public VerifyCodeForTransferAdminParam[] newArray(final int size) {
            return new VerifyCodeForTransferAdminParam[size];
        }
    };

    private String account;

    private String newAccount;

    private String receivePhone;

    protected VerifyCodeForTransferAdminParam(final Parcel source) {
        // These reads must mirror writeToParcel. Swapping two lines here would silently exchange
        // values between fields, since all three are strings.
        this.account = source.readString();
        this.newAccount = source.readString();
        this.receivePhone = source.readString();
    }

    /**
     * 构造器
     */
    public VerifyCodeForTransferAdminParam() {
        // 默认构造器
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Any new field must be written at the same position where the Parcel constructor reads
        // it, or every later field shifts.
        dest.writeString(this.account);
        dest.writeString(this.newAccount);
        dest.writeString(this.receivePhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取账号
     *
     * @return 账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置账号
     *
     * @param account 账号
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 获取新的账号
     *
     * @return 新的账号
     */
    public String getNewAccount() {
        return newAccount;
    }

    /**
     * 设置新的账号
     *
     * @param newAccount 新的账号
     */
    public void setNewAccount(String newAccount) {
        this.newAccount = newAccount;
    }

    /**
     * 获取接受的号码
     *
     * @return 接受的号码
     */
    public String getReceivePhone() {
        return receivePhone;
    }

    /**
     * 设置接受的号码
     *
     * @param receivePhone 接受的号码
     */
    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }
}
