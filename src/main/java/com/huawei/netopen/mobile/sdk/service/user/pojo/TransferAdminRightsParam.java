/*
 * Carries three strings (sessionId, verifyCode and accountId) as a bean that can be passed through
 * an Android Parcel. The parcel form writes the strings in that order, and writeToParcel and the
 * protected Parcel constructor must keep that order in step.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 管理员权限转移参数
 *
 */
public class TransferAdminRightsParam implements Parcelable {
    public static final Creator<TransferAdminRightsParam> CREATOR = new Creator<TransferAdminRightsParam>() {
        @Override
        public TransferAdminRightsParam createFromParcel(final Parcel in) {
            // Delegates to the protected Parcel constructor, so the read order sits in one place
            // beside writeToParcel.
            return new TransferAdminRightsParam(in);
        }

        @Override
        public TransferAdminRightsParam[] newArray(final int size) {
            return new TransferAdminRightsParam[size];
        }
    };

    private String sessionId;

    private String verifyCode;

    private String accountId;

    /**
     * 构造器
     */
    public TransferAdminRightsParam() {
        // 默认构造器
    }

    protected TransferAdminRightsParam(final Parcel in) {
        // These reads must follow writeToParcel's order exactly, since all three fields are
        // strings and a swap would go unnoticed. A null string written there reads back as null.
        this.sessionId = in.readString();
        this.verifyCode = in.readString();
        this.accountId = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeString(this.sessionId);
        parcel.writeString(this.verifyCode);
        parcel.writeString(this.accountId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取sessionId
     *
     * @return sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置sessionId
     *
     * @param sessionId sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 获取验证码
     *
     * @return 验证码
     */
    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * 设置验证码
     *
     * @param verifyCode 验证码
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * 获取accountId
     *
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 设置accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
