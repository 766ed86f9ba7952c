/*
 * Carries a registered account, a password and a BindType, and passes them through an Android
 * Parcel. The two strings are written first and the BindType last via writeValue. The protected
 * Parcel constructor reads them back in that order.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证密码参数
 *
 */
public class VerifyPasswordParam implements Parcelable {
    public static final Creator<VerifyPasswordParam> CREATOR = new Creator<VerifyPasswordParam>() {
        @Override
        public VerifyPasswordParam createFromParcel(final Parcel in) {
            // Delegates to the protected Parcel constructor, which mirrors writeToParcel.
            return new VerifyPasswordParam(in);
        }

        @Override
        public VerifyPasswordParam[] newArray(final int size) {
            return new VerifyPasswordParam[size];
        }
    };

    private String registerAccount;

    private String password;

    private BindType bindType;

    /**
     * 构造器
     */
    public VerifyPasswordParam() {
        // 默认构造器
    }

    protected VerifyPasswordParam(final Parcel in) {
        this.registerAccount = in.readString();
        this.password = in.readString();

        // readValue returns what writeValue recorded for bindType, including null, and the cast
        // expects a BindType. The BindType class loader is passed so the value can be decoded.
        this.bindType = (BindType) in.readValue(BindType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.registerAccount);
        dest.writeString(this.password);
        // writeValue chooses the encoding from the runtime type of bindType, so the matching
        // readValue call must stay last in the Parcel constructor.
        dest.writeValue(this.bindType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取注册账号
     *
     * @return 注册账号
     */
    public String getRegisterAccount() {
        return registerAccount;
    }

    /**
     * 设置注册账号
     *
     * @param registerAccount 注册账号
     */
    public void setRegisterAccount(String registerAccount) {
        this.registerAccount = registerAccount;
    }

    /**
     * 获取密码
     *
     * @return 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置密码
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取绑定类型
     *
     * @return 绑定类型
     */
    public BindType getBindType() {
        return bindType;
    }

    /**
     * 设置绑定类型
     *
     * @param bindType 绑定类型
     */
    public void setBindType(BindType bindType) {
        this.bindType = bindType;
    }
}
